package com.lanvilor.android.app.injection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import app.network.api.ApiServiceFacade;
import app.ui.base.BaseActivity;
import app.ui.base.BaseViewModelActivity;
import com.lanvilor.android.app.AppPreferences;
import com.lanvilor.android.app.AppServicesFactory;
import com.lanvilor.android.app.MyApp;
import com.lanvilor.android.app.MyAppMembersInjector;
import com.lanvilor.android.app.di.modules.ApplicationContextFactory;
import com.lanvilor.android.app.di.modules.BundleProviderFactory;
import com.lanvilor.android.app.di.modules.ClientFactory;
import com.lanvilor.android.app.di.modules.CountryServiceFactory;
import com.lanvilor.android.app.di.modules.DefaultOkHttpClientFactory;
import com.lanvilor.android.app.di.modules.FilterOptionsServiceFactory;
import com.lanvilor.android.app.di.modules.FundManagerServiceFactory;
import com.lanvilor.android.app.di.modules.FundServiceFactory;
import com.lanvilor.android.app.di.modules.GsonFactory;
import com.lanvilor.android.app.di.modules.NetworkModule;
import com.lanvilor.android.app.di.modules.OkHttpClientFactory;
import com.lanvilor.android.app.di.modules.PreferenceDataSourceFactory;
import com.lanvilor.android.app.di.modules.ProfileDataSourceFactory;
import com.lanvilor.android.app.di.modules.ProvideApiServiceFactory;
import com.lanvilor.android.app.di.modules.ProvideAuthServiceFactory;
import com.lanvilor.android.app.di.modules.ProvideClientFactory;
import com.lanvilor.android.app.di.modules.ProvidePolicyServiceFactory;
import com.lanvilor.android.app.di.modules.ProvideRegistrationServiceFactory;
import com.lanvilor.android.app.di.modules.ProvideRelationServiceFactory;
import com.lanvilor.android.app.di.modules.ProvideRetrofitAltFactory;
import com.lanvilor.android.app.di.modules.ProvideRetrofitFactory;
import com.lanvilor.android.app.di.modules.ProvideServiceFactory;
import com.lanvilor.android.app.di.modules.ProvideSessionApiFactory;
import com.lanvilor.android.app.di.modules.ProvideShareholderRequestServiceFactory;
import com.lanvilor.android.app.di.modules.ProvideStartupServiceFactory;
import com.lanvilor.android.app.di.modules.RetrofitFactory;
import com.lanvilor.android.app.di.modules.SessionDataSourceFactory;
import com.lanvilor.android.app.di.modules.SettingsDataSourceFactory;
import com.lanvilor.android.app.di.modules.SplashActivitySubcomponent;
import com.lanvilor.android.app.di.modules.WelcomeActivitySubcomponent;
import com.lanvilor.android.app.viewmodel.ViewModelFactory;
import com.lanvilor.android.network.helpers.ApiRepositoryFactory;
import com.lanvilor.android.network.helpers.LocalStoreFactory;
import com.lanvilor.android.network.helpers.RetrofitServiceFactory;
import com.lanvilor.android.network.helpers.ServiceFactory;
import com.lanvilor.android.network.helpers.SingletonModelFactory;
import com.lanvilor.android.network.helpers.SingletonObjectFactory;
import com.lanvilor.android.ui.splash.SplashActivity;
import com.lanvilor.android.ui.splash.SplashPresenterFactory;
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
import retrofit2.Retrofit;

/**
 * The application component, written in the shape of Dagger's generated code: it builds the
 * app-wide objects once from the tree's factories and hands each activity, fragment and service its
 * subcomponent, which fills in the members the screen declares.
 */
public final class AppComponentBuilder implements AppInjectorBuilder {
  private final NetworkModule networkModule = new NetworkModule();

  private final Provider<Application> applicationProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ServiceFactory> serviceFactoryProvider;

  private final Provider<ApiServiceFacade> apiServiceFacadeProvider;

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

  private AppComponentBuilder(Application application) {
    this.applicationProvider = InstanceFactory.create(application);
    this.contextProvider = ApplicationContextFactory.create(applicationProvider);
    this.appPreferencesProvider = DoubleCheck.provider(AppServicesFactory.create(contextProvider));
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(networkModule,
        SingletonModelFactory.getInstance(), SingletonObjectFactory.getInstance()));
    Provider<Retrofit> refreshRetrofitProvider = DoubleCheck.provider(ProvideRetrofitAltFactory.create(
        networkModule, DefaultOkHttpClientFactory.create(networkModule), gsonProvider));
    Provider<OkHttpClient> okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(
        networkModule, appPreferencesProvider,
        DoubleCheck.provider(ApiRepositoryFactory.create(appPreferencesProvider, refreshRetrofitProvider)),
        DoubleCheck.provider(LocalStoreFactory.create(contextProvider, appPreferencesProvider))));
    this.retrofitProvider = DoubleCheck.provider(
        ProvideRetrofitFactory.create(networkModule, okHttpClientProvider, gsonProvider));
    this.serviceFactoryProvider = DoubleCheck.provider(RetrofitServiceFactory.create(retrofitProvider));
    Provider<Retrofit> linkedInRetrofitProvider = DoubleCheck.provider(RetrofitFactory.create(
        networkModule, ClientFactory.create(networkModule), gsonProvider));
    this.apiServiceFacadeProvider = DoubleCheck.provider(() -> new ApiServiceFacade(
        ProvideAuthServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvideRegistrationServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvideClientFactory.create(networkModule, serviceFactoryProvider).get(),
        FundManagerServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        FundServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        CountryServiceFactory.create(networkModule, serviceFactoryProvider).get(),
        ProvideSessionApiFactory.create(networkModule, serviceFactoryProvider).get(),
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
  }

  public static Builder builder() {
    return new Builder();
  }

  /** The activities, fragments and service that get their members from this component. */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    map.put(SplashActivity.class, () -> new SplashActivitySubcomponentFactory());
    map.put(WelcomeActivity.class, () -> new WelcomeActivitySubcomponentFactory());
    return map;
  }

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
    if (dispatchingAndroidInjector == null) {
      dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(
          injectorFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }
    return dispatchingAndroidInjector;
  }

  private static ViewModelProvider.Factory viewModelFactory(Class<? extends ViewModel> viewModelClass,
      Provider<? extends ViewModel> provider) {
    @SuppressWarnings("unchecked")
    Provider<ViewModel> creator = (Provider<ViewModel>) provider;
    return new ViewModelFactory(Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(
        viewModelClass, creator));
  }

  private void injectBaseActivity(BaseActivity instance) {
    instance.fragmentInjector = dispatchingAndroidInjector();
  }

  private void injectViewModelActivity(BaseViewModelActivity<?> instance,
      Class<? extends ViewModel> viewModelClass, Provider<? extends ViewModel> provider) {
    injectBaseActivity(instance);
    instance.viewModelFactory = viewModelFactory(viewModelClass, provider);
  }

  private static Provider<Bundle> bundleOf(Activity activity) {
    return BundleProviderFactory.create(InstanceFactory.<Activity>create(activity));
  }

  @Override
  public void inject(MyApp instance) {
    MyAppMembersInjector.injectActivityInjector(instance, dispatchingAndroidInjector());
    MyAppMembersInjector.injectConfiguration(instance, appPreferencesProvider.get());
    MyAppMembersInjector.injectNetworkManager(instance, apiServiceFacadeProvider.get());
  }

  public static final class Builder extends AppInjectorBuilder.Builder {
    private MyApp application;

    @Override
    public void seedInstance(MyApp instance) {
      this.application = instance;
    }

    @Override
    public AppInjectorBuilder build() {
      return new AppComponentBuilder(application);
    }

    /** Seeds the application and builds the component from it. */
    public AppInjectorBuilder application(Application application) {
      seedInstance((MyApp) application);
      return build();
    }
  }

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
      return activity -> injectViewModelActivity(activity, DemoLoginViewModel.class,
          () -> new DemoLoginViewModel(appPreferencesProvider.get(), apiServiceFacadeProvider.get()));
    }
  }
}
