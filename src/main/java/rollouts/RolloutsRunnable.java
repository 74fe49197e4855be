/*
 * Hands a rollouts state to a Firebase Remote Config rollouts subscriber when run, so the callback
 * can be posted to an executor or handler; both type branches make the same call.
 */
package rollouts;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

public final class RolloutsRunnable implements Runnable {
  public final int type;
  public final RolloutsStateSubscriber subscriber;
  /**
   * The subscriber receives the object passed in here, not whatever state is current when run
   * executes.
   */
  public final RolloutsState state;

  public RolloutsRunnable(RolloutsStateSubscriber subscriber, RolloutsState state, int type) {
    this.type = type;
    this.subscriber = subscriber;
    this.state = state;
  }

  @Override
  public void run() {
    switch (type) {
      case 0:
        subscriber.onRolloutsStateChanged(state);
        return;
      default:
        subscriber.onRolloutsStateChanged(state);
        return;
    }
  }
}
