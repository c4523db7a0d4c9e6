/*
 * Stand-in for the push-messaging service's Application base, which is not rebuilt here: a plain
 * Application that registers for no messages.
 */
package com.mivorio.dev337735.app684057;

import android.app.Application;

public class AirBopApplication extends Application
{
}
