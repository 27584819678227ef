/*
 * Attaches one tagged platform Fragment with no view to an activity and turns the fragment's own
 * lifecycle callbacks into Lifecycle events on the activity's registry. injectIfNeeded must run
 * first. After that the platform calls onActivityCreated, onStart, onResume and the rest, and each
 * passes its event to dispatchEvent. For create, start and resume, the LifecycleCallbacks field is
 * notified just before the event when it is non-null, and onDestroy clears it.
 */
package unnamed;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

/**
 * Headless fragment that forwards its host activity's lifecycle events to the activity's lifecycle.
 */

@RestrictTo(LIBRARY_GROUP) public class LifecycleReportFragment extends Fragment {

  /**
   * Fixed tag used to find an instance that was already added, so injectIfNeeded never adds a
   * second one to the same fragment manager.
   */
  private static final String REPORT_FRAGMENT_TAG =
      "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag";

  private LifecycleCallbacks callbacks;

  public static void injectIfNeeded(Activity activity) {
    android.app.FragmentManager fragmentManager = activity.getFragmentManager();
    if (fragmentManager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
      fragmentManager.beginTransaction()
          .add(new LifecycleReportFragment(), REPORT_FRAGMENT_TAG)
          .commit();
      // Runs the commit at once rather than on a later main-loop pass, so the fragment is attached
      // by the time this method returns.
      fragmentManager.executePendingTransactions();
    }
  }

  private void dispatchCreate(LifecycleCallbacks lifecycleCallbacks) {
    if (lifecycleCallbacks != null) {
      lifecycleCallbacks.onCreate();
    }
  }

  private void dispatchStart(LifecycleCallbacks lifecycleCallbacks) {
    if (lifecycleCallbacks != null) {
      lifecycleCallbacks.onStart();
    }
  }

  private void dispatchResume(LifecycleCallbacks lifecycleCallbacks) {
    if (lifecycleCallbacks != null) {
      lifecycleCallbacks.onResume();
    }
  }

  /**
   * ON_CREATE is sent from onActivityCreated, which the platform calls after the activity's own
   * onCreate has returned.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    dispatchCreate(callbacks);
    dispatchEvent(Lifecycle.Event.ON_CREATE);
  }


  @Override public void onStart() {
    super.onStart();
    dispatchStart(callbacks);
    dispatchEvent(Lifecycle.Event.ON_START);
  }

  @Override public void onResume() {
    super.onResume();
    dispatchResume(callbacks);
    dispatchEvent(Lifecycle.Event.ON_RESUME);
  }

  @Override public void onPause() {
    super.onPause();
    dispatchEvent(Lifecycle.Event.ON_PAUSE);
  }

  @Override public void onStop() {
    super.onStop();
    dispatchEvent(Lifecycle.Event.ON_STOP);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    dispatchEvent(Lifecycle.Event.ON_DESTROY);
    // Dropping the reference after ON_DESTROY means later dispatch calls reach no callbacks
    // object; the null checks in the dispatch helpers turn those calls into no-ops.
    callbacks = null;
  }

  /**
   * A LifecycleRegistryOwner is preferred; a LifecycleOwner is used only when its Lifecycle is a
   * LifecycleRegistry, otherwise the event is dropped.
   */
  private void dispatchEvent(Lifecycle.Event event) {
    Activity activity = getActivity();
    if (activity instanceof LifecycleRegistryOwner) {
      ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
      return;
    }
    if (activity instanceof LifecycleOwner) {
      Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
      if (lifecycle instanceof LifecycleRegistry) {
        ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
      }
    }
  }

  /**
   * Receives only create, start and resume; pause, stop and destroy reach the activity only as
   * Lifecycle events.
   */
  interface LifecycleCallbacks {
    void onCreate();

    void onStart();

    void onResume();
  }
}
