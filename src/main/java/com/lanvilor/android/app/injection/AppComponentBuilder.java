/*
 * Builds the app's object graph by hand, once per application. The field initializers and the
 * constructor create memoized providers for preferences, Gson, the Retrofit stacks, the API
 * facade, the filter managers and the shared relays and notifiers. inject(MyApp) hands the app a
 * DispatchingAndroidInjector built from injectorFactories, which maps each screen class to a
 * factory whose lambda fills the screen's fields. A screen with a view model gets a
 * ViewModelFactory holding one provider, so its view model is built on demand from the same
 * singletons as every other screen.
 */
package com.lanvilor.android.app.injection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import app.calendar.events.CalendarEventsViewModel;
import app.calendar.events.EventMembersInjector;
import app.calendar.events.EventsFragment;
import app.calendar.events.EventsViewModelFactory;
import app.companies.list.CompaniesFragment;
import app.companies.list.CompaniesPresenter;
import app.companies.list.CompanyFollowingStateNotifier;
import app.company.about.CompanyAboutFragment;
import app.company.about.CompanyAboutViewModel;
import app.company.about.SharePricesFragment;
import app.company.chart.CompanyChartsFragment;
import app.company.chart.CompanyChartsViewModel;
import app.company.employee.list.FeedMembersInjector;
import app.company.employee.list.SectionAllEmployeesFragment;
import app.company.events.CompanyEventsFragment;
import app.company.events.DetailMembersInjector;
import app.company.events.DetailViewModelFactory;
import app.company.events.WatchlistEventsViewModel;
import app.company.news.CompanyNewsFragment;
import app.company.news.ListMembersInjector;
import app.company.news.ListViewModelFactory;
import app.company.news.WatchlistNewsViewModel;
import app.companydetails.CompanyAboutPresenter;
import app.companydetails.CompanyDetailsFragment;
import app.di.push.FieldsInjector;
import app.di.push.NotificationsFragment;
import app.di.push.NotificationsViewModel;
import app.di.watchlist.RefreshTrigger;
import app.di.watchlist.ViewInjector;
import app.di.watchlist.WatchlistFactory;
import app.di.watchlist.WatchlistFragment;
import app.di.watchlist.WatchlistViewModel;
import app.event.view.DateDisplayFactory;
import app.event.view.EventDetailsFragment;
import app.event.view.EventViewModel;
import app.events.filter.EventFiltersFragment;
import app.events.filter.EventFiltersViewModel;
import app.events.filter.FilterEventsFactory;
import app.filters.fundmanager.AssignInvestorFilterModule;
import app.filters.watchlist.WatchlistFiltersFragment;
import app.filters.watchlist.WatchlistFiltersViewModel;
import app.fund.about.FundDetailsFragment;
import app.fund.about.FundPresenter;
import app.fund.about.PresenterFactory;
import app.fund.about2.AssignInvestorMembersInjector;
import app.fund.about2.AssignInvestorViewModelFactory;
import app.fund.about2.WelleRioAboutFragment;
import app.fund.about2.WelleRioAboutPresenter;
import app.fundmanager.follow.FundDetailFactory;
import app.fundmanager.follow.FundDetailMembersInjector;
import app.fundmanager.follow.FundDetailModule;
import app.fundmanager.follow.FundManagerFollowingStateStore;
import app.fundmanager.follow.FundManagerListPresenter;
import app.fundmanager.follow.FundManagersFragment;
import app.funds.about.FundAboutFragment;
import app.funds.about.FundAboutViewModel;
import app.funds.about.PresenterMembersInjector;
import app.funds.list.AssignInvestorDetailFactory;
import app.funds.list.AssignInvestorModule;
import app.funds.list.FundFollowingStateRelay;
import app.funds.list.FundsFragment;
import app.funds.list.FundsListPresenter;
import app.funds.list.FundsMembersInjector;
import app.main.PaginationScrollListener;
import app.network.api.ApiServiceFacade;
import app.news.detail.IssuerFactory;
import app.news.detail.NewsDetailsFragment;
import app.news.detail.NewsDetailsViewModel;
import app.ui.base.BaseActivity;
import app.ui.base.BaseViewModelActivity;
import app.ui.companyfilters.CompanyFiltersFragment;
import app.ui.companyfilters.CompanyFiltersViewModel;
import com.lanvilor.android.app.AppPreferences;
import com.lanvilor.android.app.AppServicesFactory;
import com.lanvilor.android.app.MyApp;
import com.lanvilor.android.app.MyAppMembersInjector;
import com.lanvilor.android.app.di.modules.*;
import com.lanvilor.android.app.viewmodel.ViewModelFactory;
import com.lanvilor.android.network.helpers.ApiRepositoryFactory;
import com.lanvilor.android.network.helpers.LocalStoreFactory;
import com.lanvilor.android.network.helpers.RetrofitServiceFactory;
import com.lanvilor.android.network.helpers.ServiceFactory;
import com.lanvilor.android.network.helpers.SingletonModelFactory;
import com.lanvilor.android.network.helpers.SingletonObjectFactory;
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies;
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies_Factory;
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents;
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents_Factory;
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds;
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds_Factory;
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist;
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist_Factory;
import com.lanvilor.android.network.model.companies.filters.FiltersLocalRepo_Factory;
import com.lanvilor.android.network.push.PushBadgeCounter;
import com.lanvilor.android.network.push.PushListenerFactory;
import com.lanvilor.android.network.push.PushManager;
import com.lanvilor.android.network.push.PushMessagingService;
import com.lanvilor.android.network.push.PushMessagingServiceInjector;
import com.lanvilor.android.ui.activaterequest.ActivateRequestActivity;
import com.lanvilor.android.ui.activaterequest.ActivateRequestPresenterFactory;
import com.lanvilor.android.ui.activaterequest.ActivateRequestViewModel;
import com.lanvilor.android.ui.assigninvestor.AssignInvestorFactory;
import com.lanvilor.android.ui.assigninvestor.RequestSentNotifier;
import com.lanvilor.android.ui.assignshareholder.AssignAsShareholderActivity;
import com.lanvilor.android.ui.assignshareholder.AssignShareholderFactory;
import com.lanvilor.android.ui.assignshareholder.AssignShareholderPresenterFactory;
import com.lanvilor.android.ui.assignshareholder.AssignShareholderRequestNotifier;
import com.lanvilor.android.ui.assignshareholder.AssignShareholderViewModel;
import com.lanvilor.android.ui.changeuserdata.ChangeUserDataActivity;
import com.lanvilor.android.ui.changeuserdata.ChangeUserDataActivity_MembersInjector;
import com.lanvilor.android.ui.changeuserdata.ChangeUserDataViewModel;
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchActivity;
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchActivity_MembersInjector;
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchPresenterFactory;
import com.lanvilor.android.ui.eventlocationsearch.EventLocationSearchViewModel;
import com.lanvilor.android.ui.eventsearch.EventSearchActivity;
import com.lanvilor.android.ui.eventsearch.EventSearchActivity_MembersInjector;
import com.lanvilor.android.ui.eventsearch.EventSearchPresenterFactory;
import com.lanvilor.android.ui.eventsearch.EventSearchViewModel;
import com.lanvilor.android.ui.filtersdetailed.CompaniesFilterAdapter;
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity;
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersActivity_MembersInjector;
import com.lanvilor.android.ui.filtersdetailed.DetailedFiltersViewModel;
import com.lanvilor.android.ui.filtersdetailed.EventsFilterAdapter;
import com.lanvilor.android.ui.filtersdetailed.FiltersDetailedFactory;
import com.lanvilor.android.ui.filtersdetailed.FundsFiltersAdapter;
import com.lanvilor.android.ui.filtersdetailed.WatchlistFiltersAdapter;
import com.lanvilor.android.ui.filterslistactivity.CategoryFiltersListActivity;
import com.lanvilor.android.ui.filterslistactivity.FilterListViewModel;
import com.lanvilor.android.ui.filterslistactivity.FiltersListFactory;
import com.lanvilor.android.ui.forgotpassword.ForgotPasswordActivity;
import com.lanvilor.android.ui.forgotpassword.ForgotPasswordFactory;
import com.lanvilor.android.ui.forgotpassword.ForgotPasswordViewModel;
import com.lanvilor.android.ui.forgotpasswordemailsent.ForgotPasswordEmailSentActivity;
import com.lanvilor.android.ui.forgotpasswordemailsent.ForgotPasswordEmailSentFactory;
import com.lanvilor.android.ui.forgotpasswordemailsent.ForgotPasswordEmailSentViewModel;
import com.lanvilor.android.ui.image.ImageActivity;
import com.lanvilor.android.ui.image.ImageFactory;
import com.lanvilor.android.ui.image.ImageViewModel;
import com.lanvilor.android.ui.information.InformationActivity;
import com.lanvilor.android.ui.information.InformationFactory;
import com.lanvilor.android.ui.information.InformationViewModel;
import com.lanvilor.android.ui.linkedinlogin.LinkedInLoginActivity;
import com.lanvilor.android.ui.linkedinlogin.LinkedInLoginViewModel;
import com.lanvilor.android.ui.linkedinlogin.LinkedinLoginFactory;
import com.lanvilor.android.ui.linkedinonemorestep.LinkedInOneMoreStepActivity;
import com.lanvilor.android.ui.linkedinonemorestep.LinkedInOneMoreStepViewModel;
import com.lanvilor.android.ui.linkedinonemorestep.LinkedinOneMoreStepFactory;
import com.lanvilor.android.ui.login.LoginActivity;
import com.lanvilor.android.ui.login.LoginFactory;
import com.lanvilor.android.ui.login.LoginViewModel;
import com.lanvilor.android.ui.main.BottomNavTabClicks;
import com.lanvilor.android.ui.main.MainActivity;
import com.lanvilor.android.ui.main.MainFactory;
import com.lanvilor.android.ui.main.MainPresenter;
import com.lanvilor.android.ui.main.MainViewModelFactory;
import com.lanvilor.android.ui.notificationssettings.NotificationsSettingsActivity;
import com.lanvilor.android.ui.notificationssettings.NotificationsSettingsPresenterFactory;
import com.lanvilor.android.ui.notificationssettings.NotificationsSettingsViewModel;
import com.lanvilor.android.ui.policies.PoliciesActivity;
import com.lanvilor.android.ui.policies.PoliciesActivityInjector;
import com.lanvilor.android.ui.policies.PoliciesPresenterFactory;
import com.lanvilor.android.ui.policies.PoliciesViewModel;
import com.lanvilor.android.ui.postlogin.PostLoginActivity;
import com.lanvilor.android.ui.postlogin.PostLoginPresenterFactory;
import com.lanvilor.android.ui.postlogin.PostLoginViewModel;
import com.lanvilor.android.ui.relations.RelationsActivity;
import com.lanvilor.android.ui.relations.RelationsActivityInjector;
import com.lanvilor.android.ui.relations.RelationsViewModel;
import com.lanvilor.android.ui.requests.ActivatedRequestRelay;
import com.lanvilor.android.ui.requests.RequestsActivity;
import com.lanvilor.android.ui.requests.RequestsActivityInjector;
import com.lanvilor.android.ui.requests.RequestsDataSourceFactory;
import com.lanvilor.android.ui.requests.RequestsViewModel;
import com.lanvilor.android.ui.requestsent.RequestSentActivity;
import com.lanvilor.android.ui.requestsent.RequestSentPresenter;
import com.lanvilor.android.ui.requestsent.RequestSentPresenterFactory;
import com.lanvilor.android.ui.signup.SignupActivity;
import com.lanvilor.android.ui.signup.SignupPresenterFactory;
import com.lanvilor.android.ui.signup.SignupViewModel;
import com.lanvilor.android.ui.splash.SplashActivity;
import com.lanvilor.android.ui.splash.SplashPresenterFactory;
import com.lanvilor.android.ui.splash.SplashViewModel;
import com.lanvilor.android.ui.userprofile.UserProfileActivity;
import com.lanvilor.android.ui.userprofile.UserProfilePresenterFactory;
import com.lanvilor.android.ui.userprofile.UserProfileViewModel;
import com.lanvilor.android.ui.usersettings.UserSettingsActivity;
import com.lanvilor.android.ui.usersettings.UserSettingsViewModel;
import com.lanvilor.android.ui.welcome.DemoLoginViewModel;
import com.lanvilor.android.ui.welcome.WelcomeActivity;
import com.google.gson.Gson;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import org.koin.java.KoinJavaComponent;
import retrofit2.Retrofit;

/**
 * The application component, written in the shape of Dagger's generated code: it builds the
 * app-wide objects once from the tree's factories and hands each activity, fragment and service its
 * subcomponent, which fills in the members the screen declares.
 */
public final class AppComponentBuilder implements AppInjectorBuilder {
  /**
   * One module instance, passed to every factory and provide call that takes it.
   */
  private final NetworkModule networkModule = new NetworkModule();

  /**
   * Wraps the Application given to Builder; ApplicationContextFactory derives the Context provider
   * from it.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<Context> contextProvider;

  /**
   * DoubleCheck memoizes: the first get() builds the preferences, and later calls return that same
   * object, here and in every screen.
   */
  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Shared by every Retrofit stack and by the push service.
   */
  private final Provider<Gson> gsonProvider;

  /**
   * Builds the API services on the main Retrofit; each service factory in the facade lambda asks
   * it for its own interface.
   */
  private final Provider<ServiceFactory> serviceFactoryProvider;

  /**
   * One instance goes directly to the company events and company news view model factories and is
   * also passed into ApiServiceFacade.
   */
  private final Provider<app.network.api2.WatchlistApi> watchlistApiProvider;

  /**
   * The object most view models receive; it is assigned in the constructor because it depends on
   * the providers built there.
   */
  private final Provider<ApiServiceFacade> apiServiceFacadeProvider;

  /**
   * Each filter manager is one instance for the whole component, so a filters screen and the list
   * it filters hold the same object. For example, CompanyFiltersViewModel and CompaniesPresenter
   * both get this one.
   */
  private final Provider<FilterManagerCompanies> filterManagerCompaniesProvider =
      DoubleCheck.provider(FilterManagerCompanies_Factory.create());

  /**
   * Shared by event search, location search, the events list, event filters and both filters
   * activities.
   */
  private final Provider<FilterManagerEvents> filterManagerEventsProvider =
      DoubleCheck.provider(FilterManagerEvents_Factory.create());

  /**
   * Shared by both fund manager filters fragments, the fund managers and funds lists, and both
   * filters activities.
   */
  private final Provider<FilterManagerFunds> filterManagerFundsProvider =
      DoubleCheck.provider(FilterManagerFunds_Factory.create());

  /**
   * Shared by the user profile, the watchlist screen, watchlist filters and both filters
   * activities.
   */
  private final Provider<FilterManagerWatchlist> filterManagerWatchlistProvider =
      DoubleCheck.provider(FilterManagerWatchlist_Factory.create());

  /** One RefreshTrigger for the whole app: the one Koin holds for its screens. */
  private final Provider<RefreshTrigger> refreshTriggerProvider =
      DoubleCheck.provider(() -> KoinJavaComponent.get(RefreshTrigger.class));

  /**
   * One badge counter for the main activity, the watchlist and notifications fragments, and the
   * push service.
   */
  private final Provider<PushBadgeCounter> pushBadgeCounterProvider =
      DoubleCheck.provider(com.lanvilor.android.network.push.PushHandlerFactory.getInstance());

  /**
   * Shared by the main activity, watchlist and notifications view model factories.
   */
  private final Provider<BottomNavTabClicks> bottomNavTabClicksProvider =
      DoubleCheck.provider(MainFactory.getInstance());

  /**
   * The companies list presenter and the company details presenter receive this one notifier.
   */
  private final Provider<CompanyFollowingStateNotifier> companyFollowingStateNotifierProvider =
      DoubleCheck.provider(CompanyFollowingStateNotifier::new);

  /**
   * Shared by the fund details and funds list view models.
   */
  private final Provider<FundFollowingStateRelay> fundFollowingStateRelayProvider =
      DoubleCheck.provider(AssignInvestorModule.getInstance());

  /**
   * Shared by the fund managers list and the view model for the fragment in
   * app.client.core.wellerio.about.
   */
  private final Provider<FundManagerFollowingStateStore> fundManagerFollowingStateStoreProvider =
      DoubleCheck.provider(FundDetailModule.getInstance());

  /**
   * Only the view model for the fragment in app.client.core.wellerio.about takes this notifier.
   */
  private final Provider<RequestSentNotifier> requestSentNotifierProvider =
      DoubleCheck.provider(AssignInvestorFactory.create());

  /**
   * Shared by the assign-shareholder activity and the company details presenter.
   */
  private final Provider<AssignShareholderRequestNotifier> assignShareholderRequestNotifierProvider =
      DoubleCheck.provider(AssignShareholderFactory.create());

  /**
   * One relay for the requests list and the activate-request screen.
   */
  private final Provider<ActivatedRequestRelay> activatedRequestRelayProvider =
      DoubleCheck.provider(RequestsDataSourceFactory.create());

  /**
   * Assigned in the constructor, after the facade it is built from.
   */
  private final Provider<PushManager> pushManagerProvider;

  /**
   * Null until dispatchingAndroidInjector() first runs.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

  /**
   * The field initializers have run before this body, so the filter managers and relays already
   * exist. The body then builds each provider after the ones it takes, ending with the facade and
   * the push manager. DoubleCheck defers each object to its first get().
   */
  private AppComponentBuilder(Application application) {
    // Dagger's InstanceFactory rejects null, so a Builder built without a seeded MyApp fails here.
    this.applicationProvider = InstanceFactory.create(application);
    this.contextProvider = ApplicationContextFactory.create(applicationProvider);
    this.appPreferencesProvider = DoubleCheck.provider(AppServicesFactory.create(contextProvider));
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(networkModule,
        SingletonModelFactory.getInstance(), SingletonObjectFactory.getInstance()));
    // A separate Retrofit on DefaultOkHttpClientFactory's client. It enters the graph only through
    // the ApiRepositoryFactory provider inside the main client.
    Provider<Retrofit> refreshRetrofitProvider = DoubleCheck.provider(ProvideRetrofitAltFactory.create(
        networkModule, DefaultOkHttpClientFactory.create(networkModule), gsonProvider));
    // The main client takes the preferences, a repository built on that separate Retrofit, and a
    // local store.
    Provider<OkHttpClient> okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(
        networkModule, appPreferencesProvider,
        DoubleCheck.provider(ApiRepositoryFactory.create(appPreferencesProvider, refreshRetrofitProvider)),
        DoubleCheck.provider(LocalStoreFactory.create(contextProvider, appPreferencesProvider))));
    // The main Retrofit, built on that client; every service from serviceFactoryProvider goes
    // through it.
    Provider<Retrofit> retrofitProvider = DoubleCheck.provider(
        ProvideRetrofitFactory.create(networkModule, okHttpClientProvider, gsonProvider));
    this.serviceFactoryProvider = DoubleCheck.provider(RetrofitServiceFactory.create(retrofitProvider));
    this.watchlistApiProvider = DoubleCheck.provider(ProvideSessionApiFactory.create(networkModule, serviceFactoryProvider));
    // A third Retrofit with its own client from ClientFactory; the facade receives this Retrofit
    // itself rather than a service built from it.
    Provider<Retrofit> linkedInRetrofitProvider = DoubleCheck.provider(RetrofitFactory.create(
        networkModule, ClientFactory.create(networkModule), gsonProvider));
    // The service lookups run inside the lambda, so none happens until the facade is first
    // requested. The unmemoized service factories are then each asked once, for this single
    // facade.
    this.apiServiceFacadeProvider = DoubleCheck.provider(() -> new ApiServiceFacade(
        ProvideAuthServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvideRegistrationServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvideClientFactory.create(networkModule, serviceFactoryProvider).get(),
        FundManagerServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        FundServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        CountryServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        watchlistApiProvider.get(),
        ProvideApiServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        FilterOptionsServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvidePolicyServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        networkModule.providePasswordResetService(serviceFactoryProvider.get()),
        SettingsDataSourceFactory.create(networkModule, serviceFactoryProvider).get(),
        appPreferencesProvider.get(),
        PreferenceDataSourceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvideServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProfileDataSourceFactory.create(networkModule, serviceFactoryProvider).get(),
        networkModule.provideAssignShareholderService(serviceFactoryProvider.get()),
        ProvideRelationServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvideShareholderRequestServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvideStartupServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        SessionDataSourceFactory.create(networkModule, serviceFactoryProvider).get(),
        linkedInRetrofitProvider.get()));
    // Gets the facade and preferences as providers; the result is shared by the main activity, the
    // notification settings screen and the push service.
    this.pushManagerProvider = DoubleCheck.provider(
        PushListenerFactory.create(apiServiceFacadeProvider, appPreferencesProvider));
  }

  /**
   * The only way in, since the constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /** The activities, fragments and service that get their members from this component. */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
    // Keys are exact classes. Two pairs of fragments share a simple name
    // (FundManagerFiltersFragment and WelleRioAboutFragment), so one of each pair is written with
    // its package, and each maps to its own factory.
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    // Each value is a provider lambda, so every lookup makes a new subcomponent factory.
    map.put(SplashActivity.class, () -> new SplashActivitySubcomponentFactory());
    map.put(WelcomeActivity.class, () -> new WelcomeActivitySubcomponentFactory());
    map.put(LoginActivity.class, () -> new LoginActivitySubcomponentFactory());
    map.put(SignupActivity.class, () -> new SignupActivitySubcomponentFactory());
    map.put(PostLoginActivity.class, () -> new PostLoginActivitySubcomponentFactory());
    map.put(InformationActivity.class, () -> new InformationActivitySubcomponentFactory());
    map.put(ForgotPasswordActivity.class, () -> new ForgotPasswordActivitySubcomponentFactory());
    map.put(ForgotPasswordEmailSentActivity.class, () -> new ForgotPasswordEmailSentActivitySubcomponentFactory());
    map.put(PoliciesActivity.class, () -> new PoliciesActivitySubcomponentFactory());
    map.put(LinkedInLoginActivity.class, () -> new LinkedInLoginActivitySubcomponentFactory());
    map.put(LinkedInOneMoreStepActivity.class, () -> new LinkedInOneMoreStepActivitySubcomponentFactory());
    map.put(MainActivity.class, () -> new MainActivitySubcomponentFactory());
    map.put(UserProfileActivity.class, () -> new UserProfileActivitySubcomponentFactory());
    map.put(UserSettingsActivity.class, () -> new UserSettingsActivitySubcomponentFactory());
    map.put(ChangeUserDataActivity.class, () -> new ChangeUserDataModuleFactory());
    map.put(NotificationsSettingsActivity.class, () -> new NotificationsSettingsActivitySubcomponentFactory());
    map.put(RelationsActivity.class, () -> new RelationsActivitySubcomponentFactory());
    map.put(RequestsActivity.class, () -> new RequestsActivitySubcomponentFactory());
    map.put(ActivateRequestActivity.class, () -> new ActivateRequestActivityModuleFactory());
    map.put(RequestSentActivity.class, () -> new RequestSentActivitySubcomponentFactory());
    map.put(AssignAsShareholderActivity.class, () -> new AssignAsShareholderModuleFactory());
    map.put(EventSearchActivity.class, () -> new EventSearchActivitySubcomponentFactory());
    map.put(EventLocationSearchActivity.class, () -> new EventLocationSearchActivitySubcomponentFactory());
    map.put(DetailedFiltersActivity.class, () -> new DetailedFiltersModuleFactory());
    map.put(CategoryFiltersListActivity.class, () -> new CategoryFiltersListModuleFactory());
    map.put(ImageActivity.class, () -> new ImageActivitySubcomponentFactory());
    // CompaniesFragment is injected by EventsFeatureSubcomponentFactory and EventsFragment by
    // EventFeatureSubcomponentFactory; despite the similar names, these are different factories.
    map.put(CompaniesFragment.class, () -> new EventsFeatureSubcomponentFactory());
    map.put(CompanyAboutFragment.class, () -> new FeatureFragmentSubcomponentFactory());
    map.put(CompanyChartsFragment.class, () -> new CompanyChartsFragmentSubcomponentFactory());
    map.put(CompanyDetailsFragment.class, () -> new CompanyDetailsFragmentSubcomponentFactory());
    map.put(CompanyEventsFragment.class, () -> new CompanyEventsFragmentSubcomponentFactory());
    map.put(CompanyFiltersFragment.class, () -> new CompanyFiltersFragmentSubcomponentFactory());
    map.put(CompanyNewsFragment.class, () -> new CompanyNewsFragmentSubcomponentFactory());
    map.put(EventsFragment.class, () -> new EventFeatureSubcomponentFactory());
    map.put(EventFiltersFragment.class, () -> new EventFiltersFragmentSubcomponentFactory());
    map.put(EventDetailsFragment.class, () -> new EventDetailsFragmentSubcomponentFactory());
    map.put(FundAboutFragment.class, () -> new FundAboutFragmentSubcomponentFactory());
    map.put(FundDetailsFragment.class, () -> new FundDetailsFragmentSubcomponentFactory());
    map.put(FundManagersFragment.class, () -> new FundManagersFragmentSubcomponentFactory());
    map.put(FundsFragment.class, () -> new FundsFragmentSubcomponentFactory());
    map.put(fund.filter.FundManagerFiltersFragment.class, () -> new FundFilterSubcomponentFactory());
    map.put(app.filters.fundmanager.FundManagerFiltersFragment.class,
        () -> new FundManagerFiltersFragmentSubcomponentFactory());
    map.put(NewsDetailsFragment.class, () -> new NewsDetailsFragmentSubcomponentFactory());
    map.put(NotificationsFragment.class, () -> new NotificationsFragmentSubcomponentFactory());
    map.put(SectionAllEmployeesFragment.class, () -> new SectionAllEmployeesFragmentSubcomponentFactory());
    map.put(SharePricesFragment.class, () -> new SharePricesFragmentSubcomponentFactory());
    map.put(WatchlistFiltersFragment.class, () -> new WatchlistFiltersFragmentSubcomponentFactory());
    // WatchlistFragment's factory is ControllerSubcomponentFactory.
    map.put(WatchlistFragment.class, () -> new ControllerSubcomponentFactory());
    map.put(WelleRioAboutFragment.class, () -> new WelleRioAboutFragmentSubcomponentFactory());
    map.put(app.client.core.wellerio.about.WelleRioAboutFragment.class,
        () -> new WelleRioDetailsFragmentSubcomponentFactory());
    // The only service in the map; its factory sets fields and creates no view model.
    map.put(PushMessagingService.class, () -> new PushMessagingServiceSubcomponentFactory());
    return map;
  }

  /**
   * Built on the first call and reused afterwards, so MyApp and every activity and fragment share
   * one dispatcher.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
    if (dispatchingAndroidInjector == null) {
      // A screen whose class is not a key cannot be injected, because DispatchingAndroidInjector
      // throws for an unknown class. The string-keyed map is left empty.
      dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(
          injectorFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }
    return dispatchingAndroidInjector;
  }

  /**
   * Each call makes a new ViewModelFactory whose map has one entry, viewModelClass to its
   * provider. For example, EventDetailsFragment gets EventViewModel mapped to DateDisplayFactory's
   * provider.
   */
  private static ViewModelProvider.Factory viewModelFactory(Class<? extends ViewModel> viewModelClass,
      Provider<? extends ViewModel> provider) {
    @SuppressWarnings("unchecked")
    Provider<ViewModel> creator = (Provider<ViewModel>) provider;
    return new ViewModelFactory(Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(
        viewModelClass, creator));
  }

  private void injectBaseActivity(BaseActivity instance) {
    // Activities receive the shared dispatcher so their fragments can be injected through it.
    instance.fragmentInjector = dispatchingAndroidInjector();
  }

  private void injectViewModelActivity(BaseViewModelActivity<?> instance,
      Class<? extends ViewModel> viewModelClass, Provider<? extends ViewModel> provider) {
    // Base members first, then the factory for the one view model class.
    injectBaseActivity(instance);
    instance.viewModelFactory = viewModelFactory(viewModelClass, provider);
  }

  private void injectBaseFragment(ui.base.fragment.BaseFragment instance) {
    // Fragments get the same dispatcher, for their child fragments.
    instance.childFragmentInjector = dispatchingAndroidInjector();
  }

  private void injectViewModelFragment(ui.base.fragment.BaseViewModelFragment<?> instance,
      Class<? extends ViewModel> viewModelClass, Provider<? extends ViewModel> provider) {
    injectBaseFragment(instance);
    // The factory holds an entry for viewModelClass alone.
    instance.viewModelFactory = viewModelFactory(viewModelClass, provider);
  }

  /**
   * Wraps the activity for BundleProviderFactory; argument factories such as PoliciesArgsFactory
   * read from the Bundle it provides.
   */
  private static Provider<Bundle> bundleOf(Activity activity) {
    return BundleProviderFactory.create(InstanceFactory.<Activity>create(activity));
  }

  /**
   * The fragment version, through ProvideBundleFactory; the Int and String argument factories
   * below read from it.
   */
  private static Provider<Bundle> bundleOf(Fragment fragment) {
    return ProvideBundleFactory.create(InstanceFactory.<Fragment>create(fragment));
  }

  /** RxPermissions for the activity that hosts the fragment, built when the view model asks. */
  private static Provider<com.tbruyelle.rxpermissions2.RxPermissions> permissionsOf(Fragment fragment) {
    // requireActivity throws IllegalStateException if the fragment is detached at that moment.
    // EventDetailsFragment and NewsDetailsFragment both get their permissions provider this way.
    return ActivityBoundFactory.create(() -> fragment.requireActivity());
  }

  @Override
  public void inject(MyApp instance) {
    // If nothing else has created the dispatcher yet, this call does.
    MyAppMembersInjector.injectActivityInjector(instance, dispatchingAndroidInjector());
    MyAppMembersInjector.injectConfiguration(instance, appPreferencesProvider.get());
    MyAppMembersInjector.injectNetworkManager(instance, apiServiceFacadeProvider.get());
  }

  /**
   * Holds the MyApp until build runs; calling build() without seedInstance passes null to the
   * constructor.
   */
  public static final class Builder extends AppInjectorBuilder.Builder {
    private MyApp application;

    @Override
    public void seedInstance(MyApp instance) {
      this.application = instance;
    }

    @Override
    public AppInjectorBuilder build() {
      // Every call creates a new component, each with its own set of singletons.
      return new AppComponentBuilder(application);
    }

    /** Seeds the application and builds the component from it. */
    public AppInjectorBuilder application(Application application) {
      // The cast throws ClassCastException for an Application that is not a MyApp.
      seedInstance((MyApp) application);
      return build();
    }
  }

  /**
   * Every factory below follows one pattern: create ignores its argument and returns a lambda that
   * injects whatever instance it is handed. Here the splash view model comes from
   * SplashPresenterFactory with the preferences.
   */
  private final class SplashActivitySubcomponentFactory implements SplashActivitySubcomponent.Builder {
    @Override
    public SplashActivitySubcomponent create(SplashActivity instance) {
      return activity -> injectViewModelActivity(activity, com.lanvilor.android.ui.splash.SplashViewModel.class,
          SplashPresenterFactory.create(appPreferencesProvider));
    }
  }

  private final class WelcomeActivitySubcomponentFactory
      implements WelcomeActivitySubcomponent.WelcomeActivitySubcomponentBuilder {
    @Override
    public WelcomeActivitySubcomponent create(WelcomeActivity instance) {
      // Built inline: each get() on this provider makes a new DemoLoginViewModel from the shared
      // preferences and facade.
      return activity -> injectViewModelActivity(activity, DemoLoginViewModel.class,
          () -> new DemoLoginViewModel(appPreferencesProvider.get(), apiServiceFacadeProvider.get()));
    }
  }

  private final class LoginActivitySubcomponentFactory implements LoginActivitySubcomponent.Builder {
    @Override
    public LoginActivitySubcomponent create(LoginActivity instance) {
      return activity -> {
        // The login view model is built from the preferences and the facade, both passed as
        // providers.
        injectViewModelActivity(activity, LoginViewModel.class,
            LoginFactory.create(appPreferencesProvider, apiServiceFacadeProvider));
      };
    }
  }

  private final class SignupActivitySubcomponentFactory implements SignupActivitySubcomponent.Builder {
    @Override
    public SignupActivitySubcomponent create(SignupActivity instance) {
      return activity -> {
        // Signup needs only the facade.
        injectViewModelActivity(activity, SignupViewModel.class,
            SignupPresenterFactory.create(apiServiceFacadeProvider));
      };
    }
  }

  private final class PostLoginActivitySubcomponentFactory implements PostLoginActivitySubcomponent.Builder {
    @Override
    public PostLoginActivitySubcomponent create(PostLoginActivity instance) {
      return activity -> {
        // Post-login takes the same two providers as login.
        injectViewModelActivity(activity, PostLoginViewModel.class,
            PostLoginPresenterFactory.create(appPreferencesProvider, apiServiceFacadeProvider));
      };
    }
  }

  private final class InformationActivitySubcomponentFactory implements InformationActivitySubcomponent.Builder {
    @Override
    public InformationActivitySubcomponent create(InformationActivity instance) {
      return activity -> {
        // Information also takes the preferences and the facade.
        injectViewModelActivity(activity, InformationViewModel.class,
            InformationFactory.create(appPreferencesProvider, apiServiceFacadeProvider));
      };
    }
  }

  private final class ForgotPasswordActivitySubcomponentFactory implements ForgotPasswordActivitySubcomponent.Builder {
    @Override
    public ForgotPasswordActivitySubcomponent create(ForgotPasswordActivity instance) {
      return activity -> {
        // Forgot password needs only the facade.
        injectViewModelActivity(activity, ForgotPasswordViewModel.class,
            ForgotPasswordFactory.create(apiServiceFacadeProvider));
      };
    }
  }

  private final class ForgotPasswordEmailSentActivitySubcomponentFactory implements ForgotPasswordEmailSentActivitySubcomponent.Builder {
    @Override
    public ForgotPasswordEmailSentActivitySubcomponent create(ForgotPasswordEmailSentActivity instance) {
      return activity -> {
        // ForgotPasswordEmailSentFactory takes no dependencies; getInstance supplies the provider
        // directly.
        injectViewModelActivity(activity, ForgotPasswordEmailSentViewModel.class,
            ForgotPasswordEmailSentFactory.getInstance());
      };
    }
  }

  private final class PoliciesActivitySubcomponentFactory implements PoliciesActivitySubcomponent.PoliciesActivitySubcomponentBuilder {
    @Override
    public PoliciesActivitySubcomponent create(PoliciesActivity instance) {
      return activity -> {
        injectViewModelActivity(activity, PoliciesViewModel.class,
            PoliciesPresenterFactory.create(apiServiceFacadeProvider));
        // The policy type is read from the activity's bundle at injection time and stored on the
        // activity, after the view model factory is set.
        PoliciesActivityInjector.injectPolicyType(activity, PoliciesArgsFactory.create(bundleOf(activity)).get());
      };
    }
  }

  private final class LinkedInLoginActivitySubcomponentFactory implements LinkedInLoginActivitySubcomponent.Builder {
    @Override
    public LinkedInLoginActivitySubcomponent create(LinkedInLoginActivity instance) {
      return activity -> {
        // The boolean argument is passed as a provider over the activity's bundle, together with
        // Gson.
        injectViewModelActivity(activity, LinkedInLoginViewModel.class,
            LinkedinLoginFactory.create(appPreferencesProvider, apiServiceFacadeProvider, gsonProvider,
                ArgumentBooleanFactory.create(bundleOf(activity))));
      };
    }
  }

  private final class LinkedInOneMoreStepActivitySubcomponentFactory implements LinkedInOneMoreStepActivitySubcomponent.Builder {
    @Override
    public LinkedInOneMoreStepActivitySubcomponent create(LinkedInOneMoreStepActivity instance) {
      return activity -> {
        // LinkedInOneMoreStepArgsFactory reads this screen's argument from the activity's bundle.
        injectViewModelActivity(activity, LinkedInOneMoreStepViewModel.class,
            LinkedinOneMoreStepFactory.create(appPreferencesProvider, apiServiceFacadeProvider,
                LinkedInOneMoreStepArgsFactory.create(bundleOf(activity))));
      };
    }
  }

  private final class MainActivitySubcomponentFactory implements MainActivitySubcomponent.Builder {
    @Override
    public MainActivitySubcomponent create(MainActivity instance) {
      return activity -> {
        // The view model class is MainPresenter. Its factory gets the Application service, the
        // facade, the push manager, the badge counter and the tab clicks; the last three are
        // shared app-wide.
        injectViewModelActivity(activity, MainPresenter.class,
            MainViewModelFactory.create(ApplicationServiceFactory.create(applicationProvider),
                apiServiceFacadeProvider, pushManagerProvider, pushBadgeCounterProvider, bottomNavTabClicksProvider));
      };
    }
  }

  private final class UserProfileActivitySubcomponentFactory implements UserProfileActivitySubcomponent.UserProfileActivitySubcomponentBuilder {
    @Override
    public UserProfileActivitySubcomponent create(UserProfileActivity instance) {
      return activity -> {
        // Receives the same companies and watchlist filter managers as the filter screens.
        injectViewModelActivity(activity, UserProfileViewModel.class,
            UserProfilePresenterFactory.create(appPreferencesProvider, apiServiceFacadeProvider,
                filterManagerCompaniesProvider, filterManagerWatchlistProvider));
      };
    }
  }

  private final class UserSettingsActivitySubcomponentFactory implements UserSettingsActivitySubcomponent.UserSettingsActivitySubcomponentBuilder {
    @Override
    public UserSettingsActivitySubcomponent create(UserSettingsActivity instance) {
      return activity -> {
        // Built inline from the preferences and the facade, like the demo login view model.
        injectViewModelActivity(activity, UserSettingsViewModel.class,
            () -> new UserSettingsViewModel(appPreferencesProvider.get(), apiServiceFacadeProvider.get()));
      };
    }
  }

  private final class ChangeUserDataModuleFactory implements ChangeUserDataModule.Builder {
    @Override
    public ChangeUserDataModule create(ChangeUserDataActivity instance) {
      return activity -> {
        // The unqualified ChangeUserDataPresenterFactory reads the data type from the bundle. The
        // fully qualified one in ui.changeuserdata is a different class, and it builds the view
        // model.
        Provider<com.lanvilor.android.ui.changeuserdata.ChangeUserDataType> type =
            ChangeUserDataPresenterFactory.create(bundleOf(activity));
        injectViewModelActivity(activity, ChangeUserDataViewModel.class,
            com.lanvilor.android.ui.changeuserdata.ChangeUserDataPresenterFactory.create(
                apiServiceFacadeProvider, type, appPreferencesProvider));
        // The same type provider fills the activity's presenter field, after the view model
        // factory is set.
        ChangeUserDataActivity_MembersInjector.injectPresenter(activity, type.get());
      };
    }
  }

  private final class NotificationsSettingsActivitySubcomponentFactory implements NotificationsSettingsActivitySubcomponent.Builder {
    @Override
    public NotificationsSettingsActivitySubcomponent create(NotificationsSettingsActivity instance) {
      return activity -> {
        // Shares the push manager with the main activity and the push service.
        injectViewModelActivity(activity, NotificationsSettingsViewModel.class,
            NotificationsSettingsPresenterFactory.create(apiServiceFacadeProvider, appPreferencesProvider,
                pushManagerProvider));
      };
    }
  }

  private final class RelationsActivitySubcomponentFactory implements RelationsActivitySubcomponent.Builder {
    @Override
    public RelationsActivitySubcomponent create(RelationsActivity instance) {
      return activity -> {
        // The view model comes from the ui.relations RelationsPresenterFactory. The unqualified
        // RelationsPresenterFactory below is a different class that builds the adapter from the
        // activity.
        injectViewModelActivity(activity, RelationsViewModel.class,
            com.lanvilor.android.ui.relations.RelationsPresenterFactory.create(apiServiceFacadeProvider,
                appPreferencesProvider));
        RelationsActivityInjector.injectAdapter(activity,
            RelationsPresenterFactory.create(InstanceFactory.create(activity)).get());
        // A new pagination listener for each injected activity.
        RelationsActivityInjector.injectNavigator(activity, new PaginationScrollListener());
      };
    }
  }

  private final class RequestsActivitySubcomponentFactory implements RequestsActivitySubcomponent.Builder {
    @Override
    public RequestsActivitySubcomponent create(RequestsActivity instance) {
      return activity -> {
        // Shares activatedRequestRelayProvider with ActivateRequestActivity. As with relations,
        // the qualified and unqualified RequestsPresenterFactory are different classes.
        injectViewModelActivity(activity, RequestsViewModel.class,
            com.lanvilor.android.ui.requests.RequestsPresenterFactory.create(apiServiceFacadeProvider,
                activatedRequestRelayProvider));
        RequestsActivityInjector.injectAdapter(activity,
            RequestsPresenterFactory.create(InstanceFactory.create(activity)).get());
        RequestsActivityInjector.injectNavigator(activity, new PaginationScrollListener());
      };
    }
  }

  private final class ActivateRequestActivityModuleFactory implements ActivateRequestActivityModule.Builder {
    @Override
    public ActivateRequestActivityModule create(ActivateRequestActivity instance) {
      return activity -> {
        // The request state is read from the activity's bundle; the relay is the same one the
        // requests list holds.
        injectViewModelActivity(activity, ActivateRequestViewModel.class,
            ActivateRequestPresenterFactory.create(apiServiceFacadeProvider,
                ActivateRequestStateFactory.create(bundleOf(activity)), activatedRequestRelayProvider));
      };
    }
  }

  private final class RequestSentActivitySubcomponentFactory implements RequestSentActivitySubcomponent.Builder {
    @Override
    public RequestSentActivitySubcomponent create(RequestSentActivity instance) {
      return activity -> {
        // The view model class is RequestSentPresenter, built from the preferences and the facade.
        injectViewModelActivity(activity, RequestSentPresenter.class,
            RequestSentPresenterFactory.create(appPreferencesProvider, apiServiceFacadeProvider));
      };
    }
  }

  private final class AssignAsShareholderModuleFactory implements AssignAsShareholderModule.Builder {
    @Override
    public AssignAsShareholderModule create(AssignAsShareholderActivity instance) {
      return activity -> {
        // The notifier is the same one the presenter for CompanyDetailsFragment gets.
        injectViewModelActivity(activity, AssignShareholderViewModel.class,
            AssignShareholderPresenterFactory.create(apiServiceFacadeProvider,
                assignShareholderRequestNotifierProvider));
      };
    }
  }

  private final class EventSearchActivitySubcomponentFactory implements EventSearchActivitySubcomponent.Builder {
    @Override
    public EventSearchActivitySubcomponent create(EventSearchActivity instance) {
      return activity -> {
        // Event search and location search both take the shared events filter manager.
        injectViewModelActivity(activity, EventSearchViewModel.class,
            EventSearchPresenterFactory.create(apiServiceFacadeProvider, filterManagerEventsProvider));
        // The presenter field gets an object built from the activity itself.
        EventSearchActivity_MembersInjector.injectPresenter(activity,
            EventSearchFactory.create(InstanceFactory.create(activity)).get());
      };
    }
  }

  private final class EventLocationSearchActivitySubcomponentFactory implements EventLocationSearchActivitySubcomponent.Builder {
    @Override
    public EventLocationSearchActivitySubcomponent create(EventLocationSearchActivity instance) {
      return activity -> {
        injectViewModelActivity(activity, EventLocationSearchViewModel.class,
            EventLocationSearchPresenterFactory.create(apiServiceFacadeProvider, filterManagerEventsProvider));
        EventLocationSearchActivity_MembersInjector.injectPresenter(activity,
            EventLocationSearchFactory.create(InstanceFactory.create(activity)).get());
      };
    }
  }

  private final class DetailedFiltersModuleFactory implements DetailedFiltersModule.Builder {
    @Override
    public DetailedFiltersModule create(DetailedFiltersActivity instance) {
      return activity -> {
        // The filter list type comes from the bundle and is given both to the view model and to
        // the activity.
        Provider<com.lanvilor.android.ui.filtersdetailed.FilterListType> type =
            DetailedFiltersPresenterFactory.create(bundleOf(activity));
        // The FiltersLocalRepo provider is memoized inside this lambda, so each injected activity
        // gets its own repo rather than an app-wide one.
        injectViewModelActivity(activity, DetailedFiltersViewModel.class,
            FiltersDetailedFactory.create(type, apiServiceFacadeProvider,
                DoubleCheck.provider(FiltersLocalRepo_Factory.create(contextProvider)), filterManagerCompaniesProvider,
                filterManagerWatchlistProvider, filterManagerEventsProvider, filterManagerFundsProvider));
        DetailedFiltersActivity_MembersInjector.injectFilterListType(activity, type.get());
        // All four adapters are built on every injection, whatever the list type, each over its
        // shared filter manager.
        DetailedFiltersActivity_MembersInjector.injectCompaniesFiltersAdapter(activity,
            new CompaniesFilterAdapter(activity, filterManagerCompaniesProvider.get()));
        DetailedFiltersActivity_MembersInjector.injectWatchlistFiltersAdapter(activity,
            new WatchlistFiltersAdapter(activity, filterManagerWatchlistProvider.get()));
        DetailedFiltersActivity_MembersInjector.injectEventsFiltersAdapter(activity,
            new EventsFilterAdapter(activity, filterManagerEventsProvider.get()));
        DetailedFiltersActivity_MembersInjector.injectFundsFiltersAdapter(activity,
            new FundsFiltersAdapter(activity, filterManagerFundsProvider.get()));
      };
    }
  }

  private final class CategoryFiltersListModuleFactory implements CategoryFiltersListModule.Builder {
    @Override
    public CategoryFiltersListModule create(CategoryFiltersListActivity instance) {
      return activity -> {
        // Takes all four filter managers, the same ones the detailed filters activity edits.
        injectViewModelActivity(activity, FilterListViewModel.class,
            FiltersListFactory.create(filterManagerCompaniesProvider, filterManagerFundsProvider,
                filterManagerWatchlistProvider, filterManagerEventsProvider));
      };
    }
  }

  private final class ImageActivitySubcomponentFactory implements ImageActivitySubcomponent.Builder {
    @Override
    public ImageActivitySubcomponent create(ImageActivity instance) {
      return activity -> {
        // ImageViewModel's provider needs no dependencies.
        injectViewModelActivity(activity, ImageViewModel.class, ImageFactory.getInstance());
      };
    }
  }

  private final class EventsFeatureSubcomponentFactory implements EventsFeatureSubcomponent.Builder {
    @Override
    public EventsFeatureSubcomponent create(CompaniesFragment instance) {
      return fragment -> {
        // Fragment fields are set directly here. The presenter gets the facade, the companies
        // filter manager, the following notifier and the refresh trigger.
        injectViewModelFragment(fragment, CompaniesPresenter.class,
            () -> new CompaniesPresenter(apiServiceFacadeProvider.get(), filterManagerCompaniesProvider.get(),
                companyFollowingStateNotifierProvider.get(), refreshTriggerProvider.get()));
        // The adapter is built from the fragment instance.
        fragment.companiesRecyclerViewAdapter =
            CompanyListAdapterFactory.create(InstanceFactory.create(fragment)).get();
        // A new pagination listener for each injected fragment.
        fragment.loadMoreRecyclerListener = new PaginationScrollListener();
      };
    }
  }

  private final class FeatureFragmentSubcomponentFactory implements FeatureFragmentSubcomponent.Builder {
    @Override
    public FeatureFragmentSubcomponent create(CompanyAboutFragment instance) {
      return fragment -> {
        // The Int argument comes from ProvideBundleIntFactory over the fragment's bundle and is
        // read when the view model is built.
        injectViewModelFragment(fragment, CompanyAboutViewModel.class,
            () -> new CompanyAboutViewModel(apiServiceFacadeProvider.get(),
                ProvideBundleIntFactory.create(bundleOf(fragment)).get()));
        // Three adapter fields, each filled by a different factory; only the links adapter is
        // built from the fragment.
        fragment.attachmentsRecyclerViewAdapter = AttachmentsAdapterFactory.provideAttachmentsAdapter(fragment);
        fragment.linksRecyclerViewAdapter = ProvideRepositoryFactory.create(InstanceFactory.create(fragment)).get();
        fragment.sharePricesRecyclerViewAdapter = ProvideNavigatorFactory.create().get();
      };
    }
  }

  private final class CompanyChartsFragmentSubcomponentFactory implements CompanyChartsFragmentSubcomponent.Builder {
    @Override
    public CompanyChartsFragmentSubcomponent create(CompanyChartsFragment instance) {
      return fragment -> {
        injectViewModelFragment(fragment, CompanyChartsViewModel.class,
            () -> new CompanyChartsViewModel(apiServiceFacadeProvider.get()));
        // The charts adapter comes from ProvideMapperFactory, with no inputs.
        fragment.chartsRecyclerViewAdapter = ProvideMapperFactory.create().get();
      };
    }
  }

  private final class CompanyDetailsFragmentSubcomponentFactory implements CompanyDetailsFragmentSubcomponent.Builder {
    @Override
    public CompanyDetailsFragmentSubcomponent create(CompanyDetailsFragment instance) {
      return fragment -> {
        // The Int argument is read when the presenter is built. The presenter shares the following
        // notifier with CompaniesFragment and the shareholder notifier with
        // AssignAsShareholderActivity.
        injectViewModelFragment(fragment, CompanyAboutPresenter.class,
            () -> new CompanyAboutPresenter(apiServiceFacadeProvider.get(),
                ProvideBundleIntFactory.create(bundleOf(fragment)).get(), appPreferencesProvider.get(),
                companyFollowingStateNotifierProvider.get(), refreshTriggerProvider.get(),
                assignShareholderRequestNotifierProvider.get()));
      };
    }
  }

  private final class CompanyEventsFragmentSubcomponentFactory implements CompanyEventsFragmentSubcomponent.Builder {
    @Override
    public CompanyEventsFragmentSubcomponent create(CompanyEventsFragment instance) {
      return fragment -> {
        // Gets the watchlist API directly as well as through the facade; both are the same
        // memoized instance.
        injectViewModelFragment(fragment, WatchlistEventsViewModel.class,
            DetailViewModelFactory.create(apiServiceFacadeProvider, watchlistApiProvider));
        // The adapter comes from WatchlistAdapterFactory over the fragment, stored through
        // injectRepository.
        DetailMembersInjector.injectRepository(fragment,
            WatchlistAdapterFactory.create(InstanceFactory.create(fragment)).get());
        DetailMembersInjector.injectPreferences(fragment, new PaginationScrollListener());
      };
    }
  }

  private final class CompanyFiltersFragmentSubcomponentFactory implements CompanyFiltersFragmentSubcomponent.Builder {
    @Override
    public CompanyFiltersFragmentSubcomponent create(CompanyFiltersFragment instance) {
      return fragment -> {
        injectViewModelFragment(fragment, CompanyFiltersViewModel.class,
            () -> new CompanyFiltersViewModel(filterManagerCompaniesProvider.get()));
      };
    }
  }

  private final class CompanyNewsFragmentSubcomponentFactory implements CompanyNewsFragmentSubcomponent.Builder {
    @Override
    public CompanyNewsFragmentSubcomponent create(CompanyNewsFragment instance) {
      return fragment -> {
        // Mirrors the company events wiring, with the news view model and its own adapter factory.
        injectViewModelFragment(fragment, WatchlistNewsViewModel.class,
            ListViewModelFactory.create(apiServiceFacadeProvider, watchlistApiProvider));
        ListMembersInjector.injectRepository(fragment,
            ProvideDataSourceFactory.create(InstanceFactory.create(fragment)).get());
        ListMembersInjector.injectPreferences(fragment, new PaginationScrollListener());
      };
    }
  }

  private final class EventFeatureSubcomponentFactory implements EventFeatureSubcomponent.Builder {
    @Override
    public EventFeatureSubcomponent create(EventsFragment instance) {
      return fragment -> {
        // Shares the events filter manager and the refresh trigger with the other list screens.
        injectViewModelFragment(fragment, CalendarEventsViewModel.class,
            EventsViewModelFactory.create(apiServiceFacadeProvider, filterManagerEventsProvider,
                refreshTriggerProvider));
        // The adapter from WatchlistEventAdapterFactory is stored through injectDateFormatter.
        EventMembersInjector.injectDateFormatter(fragment,
            WatchlistEventAdapterFactory.create(InstanceFactory.create(fragment)).get());
        EventMembersInjector.injectPreferences(fragment, new PaginationScrollListener());
      };
    }
  }

  private final class EventFiltersFragmentSubcomponentFactory implements EventFiltersFragmentSubcomponent.Builder {
    @Override
    public EventFiltersFragmentSubcomponent create(EventFiltersFragment instance) {
      return fragment -> {
        // Event filters need only the shared events filter manager.
        injectViewModelFragment(fragment, EventFiltersViewModel.class,
            FilterEventsFactory.create(filterManagerEventsProvider));
      };
    }
  }

  private final class EventDetailsFragmentSubcomponentFactory implements EventDetailsFragmentSubcomponent.Builder {
    @Override
    public EventDetailsFragmentSubcomponent create(EventDetailsFragment instance) {
      return fragment -> {
        // Pairs with EventDetailsFragment's viewModelClass. The facade and a permissions provider
        // for the host activity go into DateDisplayFactory.
        injectViewModelFragment(fragment, EventViewModel.class,
            DateDisplayFactory.create(apiServiceFacadeProvider, permissionsOf(fragment)));
      };
    }
  }

  private final class FundAboutFragmentSubcomponentFactory implements FundAboutFragmentSubcomponent.Builder {
    @Override
    public FundAboutFragmentSubcomponent create(FundAboutFragment instance) {
      return fragment -> {
        // app.funds.about.ViewModelFactory is a different class from the imported ViewModelFactory
        // used by viewModelFactory(). FirstArgumentIntFactory reads the Int from the fragment's
        // bundle.
        injectViewModelFragment(fragment, FundAboutViewModel.class,
            app.funds.about.ViewModelFactory.create(apiServiceFacadeProvider,
                FirstArgumentIntFactory.create(bundleOf(fragment))));
        // injectAccount and injectSettings receive the attachments adapter and the link list
        // adapter, both built from the fragment.
        PresenterMembersInjector.injectAccount(fragment,
            AttachmentsAdapterFactory.create(InstanceFactory.create(fragment)).get());
        PresenterMembersInjector.injectSettings(fragment,
            LinkListAdapterFactory.create(InstanceFactory.create(fragment)).get());
      };
    }
  }

  private final class FundDetailsFragmentSubcomponentFactory implements FundDetailsFragmentSubcomponent.Builder {
    @Override
    public FundDetailsFragmentSubcomponent create(FundDetailsFragment instance) {
      return fragment -> {
        // Uses the same Int argument factory as the fund about screen; the following relay is
        // shared with FundsFragment.
        injectViewModelFragment(fragment, FundPresenter.class,
            PresenterFactory.create(apiServiceFacadeProvider, FirstArgumentIntFactory.create(bundleOf(fragment)),
                appPreferencesProvider, fundFollowingStateRelayProvider));
      };
    }
  }

  private final class FundManagersFragmentSubcomponentFactory implements FundManagersFragmentSubcomponent.Builder {
    @Override
    public FundManagersFragmentSubcomponent create(FundManagersFragment instance) {
      return fragment -> {
        // The fund managers list shares the funds filter manager and the following store.
        injectViewModelFragment(fragment, FundManagerListPresenter.class,
            FundDetailFactory.create(apiServiceFacadeProvider, filterManagerFundsProvider,
                fundManagerFollowingStateStoreProvider));
        // A new pagination listener for each injected fragment.
        FundDetailMembersInjector.injectTracker(fragment, new PaginationScrollListener());
        FundDetailMembersInjector.injectRouter(fragment,
            CoreDataProviderFactory.create(InstanceFactory.create(fragment)).get());
      };
    }
  }

  private final class FundsFragmentSubcomponentFactory implements FundsFragmentSubcomponent.Builder {
    @Override
    public FundsFragmentSubcomponent create(FundsFragment instance) {
      return fragment -> {
        // One bundle provider feeds both the Int argument and the String argument.
        Provider<Bundle> bundle = bundleOf(fragment);
        injectViewModelFragment(fragment, FundsListPresenter.class,
            AssignInvestorDetailFactory.create(SecondArgumentIntFactory.create(bundle), apiServiceFacadeProvider,
                filterManagerFundsProvider, ArgumentStringFactory.create(bundle), fundFollowingStateRelayProvider,
                refreshTriggerProvider));
        FundsMembersInjector.injectTracker(fragment, new PaginationScrollListener());
        FundsMembersInjector.injectRouter(fragment,
            FeatureRepositoryFactory.create(InstanceFactory.create(fragment)).get());
      };
    }
  }

  private final class FundFilterSubcomponentFactory implements FundManagerFiltersFragmentSubcomponent.FundFilter.Builder {
    @Override
    public FundManagerFiltersFragmentSubcomponent.FundFilter create(fund.filter.FundManagerFiltersFragment instance) {
      return fragment -> {
        // The fund.filter fragment and view model. Like the app.filters.fundmanager pair below, it
        // edits the shared funds filter manager.
        injectViewModelFragment(fragment, fund.filter.FundManagerFiltersViewModel.class,
            fund.filter.FilterModule.create(filterManagerFundsProvider));
      };
    }
  }

  private final class FundManagerFiltersFragmentSubcomponentFactory implements FundManagerFiltersFragmentSubcomponent.Builder {
    @Override
    public FundManagerFiltersFragmentSubcomponent create(app.filters.fundmanager.FundManagerFiltersFragment instance) {
      return fragment -> {
        // Takes the same funds filter manager as the fund.filter screen.
        injectViewModelFragment(fragment, app.filters.fundmanager.FundManagerFiltersViewModel.class,
            AssignInvestorFilterModule.create(filterManagerFundsProvider));
      };
    }
  }

  private final class NewsDetailsFragmentSubcomponentFactory implements NewsDetailsFragmentSubcomponent.Builder {
    @Override
    public NewsDetailsFragmentSubcomponent create(NewsDetailsFragment instance) {
      return fragment -> {
        // Same shape as event details: the facade plus a permissions provider for the host
        // activity.
        injectViewModelFragment(fragment, NewsDetailsViewModel.class,
            IssuerFactory.create(apiServiceFacadeProvider, permissionsOf(fragment)));
      };
    }
  }

  private final class NotificationsFragmentSubcomponentFactory implements NotificationsFragmentSubcomponent.Builder {
    @Override
    public NotificationsFragmentSubcomponent create(NotificationsFragment instance) {
      return fragment -> {
        // app.di.push.PushHandlerFactory builds this view model; the network.push
        // PushHandlerFactory that supplies the badge counter field is a different class.
        injectViewModelFragment(fragment, NotificationsViewModel.class,
            app.di.push.PushHandlerFactory.create(apiServiceFacadeProvider, pushBadgeCounterProvider,
                appPreferencesProvider, bottomNavTabClicksProvider));
        // The navigator comes from ProvideSchedulerFactory over the fragment.
        FieldsInjector.injectNavigator(fragment,
            ProvideSchedulerFactory.create(InstanceFactory.create(fragment)).get());
        FieldsInjector.injectTracker(fragment, new PaginationScrollListener());
      };
    }
  }

  private final class SectionAllEmployeesFragmentSubcomponentFactory implements SectionAllEmployeesFragmentSubcomponent.Builder {
    @Override
    public SectionAllEmployeesFragmentSubcomponent create(SectionAllEmployeesFragment instance) {
      return fragment -> {
        // No view model: only the child fragment injector and a callback from
        // SupplierSingletonFactory.
        injectBaseFragment(fragment);
        FeedMembersInjector.injectCallback(fragment, SupplierSingletonFactory.create().get());
      };
    }
  }

  private final class SharePricesFragmentSubcomponentFactory implements SharePricesFragmentSubcomponent.Builder {
    @Override
    public SharePricesFragmentSubcomponent create(SharePricesFragment instance) {
      return fragment -> {
        // No view model here either; the adapter comes from RepositorySingletonFactory.
        injectBaseFragment(fragment);
        fragment.sharePricesRecyclerViewAdapter = RepositorySingletonFactory.create().get();
      };
    }
  }

  private final class WatchlistFiltersFragmentSubcomponentFactory implements WatchlistFiltersFragmentSubcomponent.Builder {
    @Override
    public WatchlistFiltersFragmentSubcomponent create(WatchlistFiltersFragment instance) {
      return fragment -> {
        // Takes the shared watchlist filter manager.
        injectViewModelFragment(fragment, WatchlistFiltersViewModel.class,
            () -> new WatchlistFiltersViewModel(filterManagerWatchlistProvider.get()));
      };
    }
  }

  private final class ControllerSubcomponentFactory implements ControllerSubcomponent.ControllerSubcomponentBuilder {
    @Override
    public ControllerSubcomponent create(WatchlistFragment instance) {
      return fragment -> {
        // The watchlist view model shares tab clicks, the badge counter and the refresh trigger
        // with other screens.
        injectViewModelFragment(fragment, WatchlistViewModel.class,
            WatchlistFactory.create(apiServiceFacadeProvider, filterManagerWatchlistProvider,
                bottomNavTabClicksProvider, pushBadgeCounterProvider, refreshTriggerProvider));
        // The adapter comes from NotificationProviderFactory over the fragment.
        ViewInjector.injectAdapter(fragment,
            NotificationProviderFactory.create(InstanceFactory.create(fragment)).get());
        ViewInjector.injectLoadMoreListener(fragment, new PaginationScrollListener());
      };
    }
  }

  private final class WelleRioAboutFragmentSubcomponentFactory implements WelleRioAboutFragmentSubcomponent.Builder {
    @Override
    public WelleRioAboutFragmentSubcomponent create(WelleRioAboutFragment instance) {
      return fragment -> {
        // The app.fund.about2 fragment; its presenter takes the facade and the second Int argument
        // from the bundle.
        injectViewModelFragment(fragment, WelleRioAboutPresenter.class,
            AssignInvestorViewModelFactory.create(apiServiceFacadeProvider,
                SecondArgumentIntFactory.create(bundleOf(fragment))));
        AssignInvestorMembersInjector.injectAccount(fragment,
            FeatureRepositoryProviderFactory.create(InstanceFactory.create(fragment)).get());
        AssignInvestorMembersInjector.injectSettings(fragment,
            FeatureServiceProviderFactory.create(InstanceFactory.create(fragment)).get());
        // The router field comes from ConfigSingletonFactory, with no inputs.
        AssignInvestorMembersInjector.injectRouter(fragment, ConfigSingletonFactory.create().get());
      };
    }
  }

  private final class WelleRioDetailsFragmentSubcomponentFactory implements WelleRioDetailsFragmentSubcomponent.Builder {
    @Override
    public WelleRioDetailsFragmentSubcomponent create(app.client.core.wellerio.about.WelleRioAboutFragment instance) {
      return fragment -> {
        // The other WelleRioAboutFragment, from app.client.core.wellerio.about. It has its own
        // presenter class in app.wellerio.about and uses that package's AssignInvestorFactory, not
        // the imported ui.assigninvestor one.
        injectViewModelFragment(fragment, app.wellerio.about.WelleRioAboutPresenter.class,
            app.wellerio.about.AssignInvestorFactory.create(apiServiceFacadeProvider,
                SecondArgumentIntFactory.create(bundleOf(fragment)), appPreferencesProvider,
                fundManagerFollowingStateStoreProvider, requestSentNotifierProvider));
      };
    }
  }

  private final class PushMessagingServiceSubcomponentFactory implements PushMessagingServiceSubcomponent.Builder {
    @Override
    public PushMessagingServiceSubcomponent create(PushMessagingService instance) {
      // No view model: the service's four fields come straight from the app-wide singletons, so
      // push handling uses the same badge counter and push manager as the main activity.
      return service -> {
        PushMessagingServiceInjector.injectAppManager(service, pushBadgeCounterProvider.get());
        PushMessagingServiceInjector.injectPushListener(service, pushManagerProvider.get());
        PushMessagingServiceInjector.injectGson(service, gsonProvider.get());
        PushMessagingServiceInjector.injectConfiguration(service, appPreferencesProvider.get());
      };
    }
  }
}
