package app.di.push;

import app.main.PaginationScrollListener;
import dagger.MembersInjector;

/**
 * injectMembers leaves the instance untouched, so the adapter and load-more listener are set only
 * through the static methods below.
 */
public final class FieldsInjector implements MembersInjector<NotificationsFragment> {
  @Override
  public void injectMembers(NotificationsFragment instance) {
    // Members are set through the static methods below.
  }

  /**
   * Field injection for {@link NotificationsFragment#notificationsRecyclerViewAdapter}.
   */
  public static void injectNavigator(NotificationsFragment instance, NotificationsAdapter adapter) {
    instance.notificationsRecyclerViewAdapter = adapter;
  }

  /**
   * Field injection for {@link NotificationsFragment#loadMoreRecyclerListener}.
   */
  public static void injectTracker(NotificationsFragment instance,
      PaginationScrollListener loadMoreListener) {
    instance.loadMoreRecyclerListener = loadMoreListener;
  }
}
