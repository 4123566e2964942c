/*
 * Provides three orderings chosen by kind, with data supplying the lookup each one needs. Kind 0
 * orders Pairs by their Double second value, largest first. Kind 1 orders MessageRecords by the
 * order that a MessageTimeline in data gives their orderKey, then by timestamp ascending. Any
 * other kind orders String keys by their Double value in a HashMap held in data, largest first.
 */
package app.quarato;

import androidx.core.util.Pair;

import app.conversation2.MessageTimeline;

import issue.OrderInfo;

import java.util.Comparator;
import java.util.HashMap;

import app.conversation3.MessageRecord;

public final class SortComparator implements Comparator {
    public final int kind;
    /**
     * Not final, so the lookup behind a comparator can be replaced between sorts.
     */
    public Object data;

    @Override
    public final int compare(Object o1, Object o2) {
        int retVal = 0;
        switch (this.kind) {
            case 0:
                Pair firstPair = (Pair) o1;
                Pair secondPair = (Pair) o2;
                // Example: seconds 0.9 and 0.4 give -1, so 0.9 sorts first; Doubles that are equal
                // by equals give 0.
                if (!((Double) firstPair.second).equals(secondPair.second)) {
                    if (((Double) firstPair.second).doubleValue() > ((Double) secondPair.second).doubleValue()) {
                        retVal = -1;
                    } else {
                        retVal = 1;
                    }
                }
                return retVal;
            case 1:
                MessageRecord firstMessage = (MessageRecord) o1;
                MessageRecord secondMessage = (MessageRecord) o2;
                OrderInfo firstOrder = ((MessageTimeline) data).getOrderInfo(firstMessage.orderKey);
                OrderInfo secondOrder = ((MessageTimeline) data).getOrderInfo(secondMessage.orderKey);
                // If either record has no OrderInfo, the pair compares as 0.
                if (firstOrder != null && secondOrder != null) {
                    Integer num = firstOrder.order;
                    Integer num2 = secondOrder.order;
                    if (num.intValue() >= num2.intValue()) {
                        if (num.intValue() > num2.intValue()) {
                            return 1;
                        }
                        // Equal orders fall back to timestamps: orders 2 and 2 with timestamps 100
                        // and 50 give 1, and orders 1 and 3 give -1.
                        long firstTime = firstMessage.timestamp;
                        long secondTime = secondMessage.timestamp;
                        if (firstTime > secondTime) {
                            return 1;
                        }
                        if (firstTime >= secondTime) {
                            return retVal;
                        }
                    }
                    retVal = -1;
                }
                return retVal;
            default:
                String str = (String) o1;
                String str2 = (String) o2;
                // Both keys must be present in the map, because a null value is unboxed. Example:
                // with a 0.7 and b 0.2, compare(a, b) gives -1.
                Double d = (Double) ((HashMap) data).get(str);
                Double d2 = (Double) ((HashMap) data).get(str2);
                if (!(d.doubleValue() >= d2.doubleValue())) {
                    retVal = 1;
                } else if (d.doubleValue() > d2.doubleValue()) {
                    retVal = -1;
                }
                return retVal;
        }
    }

    public SortComparator(int kind, Object obj) {
        this.kind = kind;
        this.data = obj;
    }
}
