package issue;

/**
 * Where a message's order key places it among the others.
 */
public final class OrderInfo {
    public final Integer order;

    public OrderInfo(Integer order) {
        this.order = order;
    }
}
