/*
 * Single callback that passes a new cart item count to a listener.
 */
package com.synera.android.interfaces;

public interface CartCountChangeListener
{
    public void updateCartCount(int cartCount);
}
