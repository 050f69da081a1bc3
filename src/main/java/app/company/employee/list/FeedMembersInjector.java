package app.company.employee.list;

public final class FeedMembersInjector implements d.b_2<SectionAllEmployeesFragment> {
  /**
   * Stores the adapter directly in the fragment field, with no null check.
   */
  public static void injectCallback(SectionAllEmployeesFragment instance,
      c.f.a.c_2<c.f.a.k_2> groupAdapter) {
    instance.groupAdapter = groupAdapter;
  }
}
