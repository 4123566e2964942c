/*
 * Checks that ResponseParser.parseMessage maps each type code to its message class with the fields
 * that class needs. A mobile image from the server counts as sent. ConversationDatabase must write
 * and read back user images, survey answers, answered requests and a rated survey with their
 * state. parse adds the common admin fields to the type-specific JSON it is given.
 */
package app.storage;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.conversation3.*;
import app.message.InputRequestMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatKindsParserTest {
    /**
     * Fields use lenient JSON with unquoted keys and single quotes, which org.json accepts; id,
     * type, body, origin, created_at and author are added here.
     */
    static MessageRecord parse(String type, String fields) throws Exception {
        JSONObject json = new JSONObject(fields).put("id", "m1").put("type", type).put("body", "text").put("origin", "admin")
                .put("created_at", "2026-01-01T00:00:00.000Z").put("author", new JSONObject().put("name", "Sam"));
        return ResponseParser.parseMessage(json);
    }

    @Test
    public void agentKindsBecomeTheirMessages() throws Exception {
        ActionCardItem card = (ActionCardItem) parse("ac", "{action_card:{title:'Event',action_title:'Open',action_url:'https://e.test'}}");
        assertEquals("https://e.test", card.actionCard.action.url);
        OptionsMessage options = (OptionsMessage) parse("opt", "{display:2,options:[{label:'Yes',value:'y'}],skip_label:'Skip'}");
        assertEquals("Yes", options.options.entries.get(0).label);
        // The display value of 2 ends up as options.position.
        assertEquals(2, options.options.position);
        assertFalse(options.options.enabled);
        // The keyboard field becomes inputSpec.keyboardType unchanged.
        assertEquals(2, ((InputRequestMessage) parse("bi", "{keyboard:2}")).inputSpec.keyboardType);
        CsatMessage csat = (CsatMessage) parse("csat", "{labels:['Bad','Good'],send_label:'Send'}");
        // The labels give one item per label in order, so index 1 is Good.
        assertEquals("Good", csat.faqSection.items.get(1).key);
        assertTrue(parse("rsc", "{}") instanceof ScreenshotRequestItem);
        assertTrue(parse("ar", "{}") instanceof ReviewRequestMessage);
        // The content type picks the class: an image type gives an admin image attachment,
        // text/plain an UploadMessage.
        assertTrue(parse("rar", "{content_type:'image/png',attachment_url:'u'}") instanceof AdminImageAttachmentMessage);
        assertTrue(parse("rar", "{content_type:'text/plain',attachment_url:'u'}") instanceof UploadMessage);
        // A redacted entry becomes a MessageGroup carrying its count.
        assertEquals(3, ((MessageGroup) parse("redacted", "{count:3}")).count);
    }

    @Test
    public void personsImageFromTheServerIsTheirSentImage() throws Exception {
        UserImageMessage image = (UserImageMessage) ResponseParser.parseMessage(new JSONObject("{id:'m1',type:'sc',origin:'mobile',content_type:'image/png'}"));
        // The mobile origin and image content type make this the user's image, read with send
        // state 4.
        assertEquals(4, image.sendState);
    }

    @Test
    public void personsImageAndSurveyAnswerAreReadBackAsThemselves() {
        localdb.ConversationDatabase db = new localdb.ConversationDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        SessionKey me = new SessionKey("mobile", "", 4);
        UserImageMessage image = new UserImageMessage("", 1000, me, "/shot.png", "shot.png", "image/png", "m4");
        image.sendState = 4;
        CsatResponseMessage answer = new CsatResponseMessage("Great", "", 2000, me, 5);
        // Both rows share conversation 1 so one query reads them back, in insert order.
        image.conversationId = answer.conversationId = 1L;
        db.insertMessages(java.util.Arrays.asList(image, answer));
        java.util.List<MessageRecord> read = db.readMessages("conversation_id = 1", null).data;
        // refersId comes back as the last constructor value, m4.
        assertEquals("m4", ((UserImageMessage) read.get(0)).refersId);
        assertEquals(4, ((UserImageMessage) read.get(0)).sendState);
        assertEquals(5, ((CsatResponseMessage) read.get(1)).rating);
    }

    @Test
    public void answeredRequestsAndRatedSurveyAreReadBackSo() throws Exception {
        localdb.ConversationDatabase db = new localdb.ConversationDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        ScreenshotRequestItem request = (ScreenshotRequestItem) parse("rsc", "{}");
        ReviewRequestMessage review = (ReviewRequestMessage) parse("ar", "{}");
        CsatMessage survey = (CsatMessage) parse("csat", "{labels:['Bad','Good']}");
        // The flags and rating are changed after parsing, so the test shows the database keeps
        // state set later, not only parsed state.
        request.answered = review.isAnswered = true;
        survey.rating = 2;
        request.conversationId = review.conversationId = survey.conversationId = 1L;
        db.insertMessages(java.util.Arrays.asList(request, review, survey));
        java.util.List<MessageRecord> read = db.readMessages("conversation_id = 1", null).data;
        assertTrue(((ScreenshotRequestItem) read.get(0)).answered);
        assertTrue(((ReviewRequestMessage) read.get(1)).isAnswered);
        assertEquals(2, ((CsatMessage) read.get(2)).rating);
    }
}
