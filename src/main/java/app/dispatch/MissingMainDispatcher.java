package app.dispatch;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Main dispatcher that stands for a missing Main dispatcher.
 */
abstract class MissingMainDispatcher extends MainCoroutineDispatcher implements Delay {

}
