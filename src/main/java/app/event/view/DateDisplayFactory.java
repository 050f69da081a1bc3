/*
 * Builds EventViewModel instances for Dagger from two stored providers: the API facade and an
 * RxPermissions instance, which is held in the field named timeProvider. get() asks each provider
 * for a value and forwards both to newInstance, which calls the constructor; create builds the
 * factory itself.
 */
package app.event.view;

import app.network.api.ApiServiceFacade;

public final class DateDisplayFactory implements dagger.internal.Factory<EventViewModel> {
	private final javax.inject.Provider<ApiServiceFacade> dataProvider;

	private final javax.inject.Provider<com.tbruyelle.rxpermissions2.RxPermissions> timeProvider;

	public DateDisplayFactory(
			javax.inject.Provider<ApiServiceFacade> dataProvider,
			javax.inject.Provider<com.tbruyelle.rxpermissions2.RxPermissions> timeProvider) {
		this.dataProvider = dataProvider;
		this.timeProvider = timeProvider;
	}

	public static DateDisplayFactory create(
			javax.inject.Provider<ApiServiceFacade> dataProvider,
			javax.inject.Provider<com.tbruyelle.rxpermissions2.RxPermissions> timeProvider) {
		return new DateDisplayFactory(dataProvider, timeProvider);
	}

	public static EventViewModel newInstance(ApiServiceFacade data, com.tbruyelle.rxpermissions2.RxPermissions time) {
		return new EventViewModel(data, time);
	}

	@Override
	public EventViewModel get() {
		return newInstance(dataProvider.get(), timeProvider.get());
	}
}
