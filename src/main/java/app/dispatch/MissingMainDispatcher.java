package app.dispatch;

import d0.F0;
import d0.V_2;

/**
 * Main dispatcher that stands for a missing Main dispatcher.
 */
abstract class MissingMainDispatcher extends F0 implements V_2 {

}
