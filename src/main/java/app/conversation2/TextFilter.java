/*
 * Contract for filtering option entries by search tokens; AbstractTextFilter implements it with
 * one regex per token.
 */
package app.conversation2;

import java.util.ArrayList;
import java.util.List;

public interface TextFilter {
    ArrayList filterItems(List searchItems, List tokens);
}
