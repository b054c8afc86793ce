package com.quasato.stretch;

/**
 * No-op adapter of OnStretchListener, so a caller can override only the callbacks it needs.
 */
public class SimpleStretchListener implements OnStretchListener
{
    @Override
    public void onStretchReset(int position)
    {
        // Intent to leave empty.
    }

    @Override
    public void onStretchMoved(int position, int hScale)
    {
        // Intent to leave empty.
    }

    @Override
    public void onStretchScaled(int hScale, int vScale)
    {
        // Intent to leave empty.
    }
}
