package app.event.view;

import app.network.api.ApiServiceFacade;

/**
 * Builds an EventViewModel from the data facade and the value of timeProvider.
 */
public final class DateDisplayFactory implements d.c.c_2<EventViewModel> {
	private final f.a.a_2<ApiServiceFacade> dataProvider;

	private final f.a.a_2<c.e.a.b_2> timeProvider;

	public DateDisplayFactory(
			f.a.a_2<ApiServiceFacade> dataProvider,
			f.a.a_2<c.e.a.b_2> timeProvider) {
		this.dataProvider = dataProvider;
		this.timeProvider = timeProvider;
	}

	public static DateDisplayFactory create(
			f.a.a_2<ApiServiceFacade> dataProvider,
			f.a.a_2<c.e.a.b_2> timeProvider) {
		return new DateDisplayFactory(dataProvider, timeProvider);
	}

	public static EventViewModel newInstance(ApiServiceFacade data, c.e.a.b_2 time) {
		return new EventViewModel(data, time);
	}

	/**
	 * Reads both providers on each call and always returns a new view model.
	 */
	@Override
	public EventViewModel get() {
		return newInstance(dataProvider.get(), timeProvider.get());
	}
}
