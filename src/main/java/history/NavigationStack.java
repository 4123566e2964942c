package history;

import java.util.Stack;

/** The states shown one over another, up to a limit; the top is what shows. */
public final class NavigationStack {
    public final Stack<Object> stack = new Stack<>();
    public final int limit;

    public NavigationStack(int limit) {
        this.limit = limit;
    }

    /** Puts the state on top; false when the stack is full. */
    public final synchronized boolean push(Object state) {
        if (stack.size() >= limit) {
            return false;
        }
        stack.push(state);
        return true;
    }

    /** The top state, or null. */
    public final synchronized Object peek() {
        return stack.isEmpty() ? null : stack.peek();
    }

    /** Takes the top state off, or null. */
    public final synchronized Object pop() {
        return stack.isEmpty() ? null : stack.pop();
    }

    public final synchronized void removeInstancesOf(Class<?> type) {
        stack.removeIf(type::isInstance);
    }
}
