/*
 * Runs one of two web view actions chosen by type. Type 0 hides the native view of a TitanWebView.
 * Any other value treats target as a SwipeGestureListener and runs its web view's right-swipe
 * handling. The class of target must match the type, or the cast throws.
 */
package com.sellerex.titan;

public final class NativeHideOrSwipeTask implements Runnable
{
    public final Object target;
    public final int type;

    public NativeHideOrSwipeTask(final int type, final Object target)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch (this.type)
        {
            case 0:
                ((TitanWebView) this.target).hideNative();
                break;

            default:
                ((SwipeGestureListener) this.target).webView.onSwipeRight();
                break;
        }
    }
}
