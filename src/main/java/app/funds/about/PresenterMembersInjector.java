/*
 * Writes the attachments and links adapters into a FundAboutFragment through static setters, which
 * need those fields to be visible from this package; injectMembers throws instead.
 */
package app.funds.about;

import app.company.about.AttachmentsAdapter;
import app.company.about.LinkListAdapter;
import dagger.MembersInjector;

public final class PresenterMembersInjector implements MembersInjector<FundAboutFragment> {

  @Override
  public void injectMembers(FundAboutFragment instance) {
    // Injection goes through the static methods only.
    throw new UnsupportedOperationException();
  }

  public static void injectAccount(FundAboutFragment instance,
      AttachmentsAdapter attachmentsAdapter) {
    // No null check; calling again overwrites the earlier adapter.
    instance.attachmentsRecyclerViewAdapter = attachmentsAdapter;
  }

  public static void injectSettings(FundAboutFragment instance,
      LinkListAdapter linksAdapter) {
    instance.linksRecyclerViewAdapter = linksAdapter;
  }
}
