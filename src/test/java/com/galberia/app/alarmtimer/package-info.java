/** The tests draw windows as a screen does: real graphics, so that drawing reaches every view. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.galberia.app.alarmtimer;

import org.robolectric.annotation.GraphicsMode;
