/*
 * Stand-in for the analytics service, which is not rebuilt here: one shared instance that sends
 * nothing.
 */
package com.mivorio.dev337735.app684057;

public final class Analytics
{
    private Analytics()
    {
    }

    public static final class Holder
    {
        public static final Analytics INSTANCE = new Analytics();

        private Holder()
        {
        }
    }
}
