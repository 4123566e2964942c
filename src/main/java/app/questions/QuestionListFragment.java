package app.questions;

import app.faq.FaqListFragment;

/** A section's questions, opened from the section list in place of it. */
public class QuestionListFragment extends FaqListFragment {
}
