package app.company.employee.list;

public final class FeedMembersInjector implements dagger.MembersInjector<SectionAllEmployeesFragment> {
  /**
   * Stores the adapter directly in the fragment field, with no null check.
   */
  public static void injectCallback(SectionAllEmployeesFragment instance,
      com.xwray.groupie.GroupAdapter<com.xwray.groupie.GroupieViewHolder> groupAdapter) {
    instance.groupAdapter = groupAdapter;
  }
}
