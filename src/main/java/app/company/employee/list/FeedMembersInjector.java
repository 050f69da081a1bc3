/*
 * Wires a Groupie GroupAdapter into the all-employees fragment's groupAdapter field through
 * injectCallback, a plain assignment; injectMembers throws UnsupportedOperationException instead.
 */
package app.company.employee.list;

public final class FeedMembersInjector implements dagger.MembersInjector<SectionAllEmployeesFragment> {
  @Override
  public void injectMembers(SectionAllEmployeesFragment instance) {
    // Injection goes through the static method only.
    throw new UnsupportedOperationException();
  }

  public static void injectCallback(SectionAllEmployeesFragment instance,
      com.xwray.groupie.GroupAdapter<com.xwray.groupie.GroupieViewHolder> groupAdapter) {
    instance.groupAdapter = groupAdapter;
  }
}
