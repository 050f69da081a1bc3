package app.fund.about2;

import app.company.about.AttachmentsAdapter;
import app.company.about.LinkListAdapter;
import app.company.about.SharePricesAdapter;
import dagger.MembersInjector;

/**
 * The static setters write the three adapter fields of WelleRioAboutFragment directly, so
 * those fields must stay package-visible. A repeated call replaces the previous adapter, and none
 * of the setters checks for null.
 */
public final class AssignInvestorMembersInjector implements MembersInjector<WelleRioAboutFragment> {

  @Override
  public void injectMembers(WelleRioAboutFragment instance) {
    // Injection goes through the static methods only.
    throw new UnsupportedOperationException();
  }

  public static void injectAccount(WelleRioAboutFragment instance,
      AttachmentsAdapter attachmentsAdapter) {
    instance.attachmentsRecyclerViewAdapter = attachmentsAdapter;
  }

  public static void injectSettings(WelleRioAboutFragment instance,
      LinkListAdapter linksAdapter) {
    instance.linksRecyclerViewAdapter = linksAdapter;
  }

  public static void injectRouter(WelleRioAboutFragment instance,
      SharePricesAdapter sharePricesAdapter) {
    instance.sharePricesRecyclerViewAdapter = sharePricesAdapter;
  }
}
