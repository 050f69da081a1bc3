/*
 * Drives the events screen: a collapsible month calendar above a paginated, pull-to-refresh list
 * of events, with a child filters fragment and a search-results banner. onViewCreated configures
 * the views and then subscribes to the view model's state streams. Those emissions decide which
 * status view is shown and whether the list is replaced or extended. The calendar slides in and
 * out while an arrow rotates. Picking a date hands an ISO-formatted date to the view model, on
 * phones only after the slide-out ends. The view model's pageSize stores the calendar's shown or
 * hidden state, which setupCalendarToggle reapplies.
 */
package app.calendar.events

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.RELATIVE_TO_SELF
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import ui.base.fragment.BaseViewModelFragment
import app.watchlist.callback.WatchlistEventListener
import app.watchlist.callback.FragmentLoader
import app.watchlist.callback.TileActionListener
import app.watchlist.callback.TileMarker
import app.events.filter.EventFiltersFragment
import app.main.MainTab
import app.main.PaginationScrollListener
import app.main.util.CalendarIntentFactory
import app.main.util.dpToPixels
import app.main.util.formatIsoDate
import app.main.util.hide
import app.main.util.isVisible
import app.main.util.makeInvisible
import app.rx2.SchedulerUtils
import app.main.util.show
import app.network.api.UiState
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.lanvilor.android.R
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.ui.eventsearch.EventSearchActivity
import com.lanvilor.android.ui.main.MainActivity
import com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_events.*
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Acts as the adapter's add and click listener, the pagination listener's load-more target and the
 * child-fragment loader; each callback forwards to the view model or the host activity.
 */
class EventsFragment : BaseViewModelFragment<CalendarEventsViewModel>(), WatchlistEventAdapter.AddEventListener, WatchlistEventAdapter.EventClickListener, PaginationScrollListener.OnLoadMoreListener, TileMarker, FragmentLoader {

    override val layoutId: Int = R.layout.fragment_events
    override val viewModelClass: Class<CalendarEventsViewModel> = CalendarEventsViewModel::class.java

    /**
     * Created once per fragment instance, so the same filters fragment is placed again each time
     * the view is rebuilt.
     */
    private val eventFilters = EventFiltersFragment()
    /**
     * Lazy because resources are only available once the fragment is attached; on landscape
     * tablets the calendar stays open and never slides.
     */
    private val isLandscapeTablet by lazy { resources.getBoolean(R.bool.is_landscape_tablet) }
    /**
     * Must be assigned before onViewCreated, because setupRecyclerView reads it and reading an
     * unassigned lateinit property throws.
     */
    lateinit var eventsRecyclerViewAdapter: WatchlistEventAdapter
    /**
     * Same precondition; the state handlers add it to and remove it from the recycler view as
     * loads start and finish.
     */
    lateinit var loadMoreRecyclerListener: PaginationScrollListener
    private val animationDuration = 250
    /**
     * Tracks the decorator currently on the calendar so decorateCalendar can remove it before
     * adding a new one; null until the first calendar update.
     */
    private var highlightDecorator: DateHighlightDecorator? = null

    /**
     * bindViewModel runs last, so every view its handlers touch has already been configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view creation pushes another child back-stack entry.
        loadFragment(eventFilters, "EventFilters")
        setupCalendarToggle()
        setupProfileClick()
        setupSearchIcon()
        setupRecyclerView()
        selectEventsTab()
        setupCalendar()
        bindViewModel()
    }

    /**
     * The adapter and scroll listener are fragment fields that outlive the view, so they are
     * detached from the old RecyclerView before it is destroyed.
     */
    override fun onDestroyView() {
        eventsRecyclerView.adapter = null
        eventsRecyclerView.clearOnScrollListeners()
        super.onDestroyView()
    }

    /**
     * Runs on every resume, including the first one after onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        viewModel.reloadEvents()
    }

    private fun setupCalendarToggle() {
        if (!isLandscapeTablet) {
            // showCalendarAnimated writes 0 to pageSize and hideCalendarAnimated writes 4, which
            // equal View.VISIBLE and View.INVISIBLE.
            calendarFrame.visibility = viewModel.pageSize
            eventsFragmentShowCalendarLinearLayout.setOnClickListener {
                toggleCalendarAnimated()
            }
        } else { // Calendar should be always displayed so the arrow is unnecessary
            eventsFragmentShowCalendarArrow.hide()
        }
    }

    private fun setupProfileClick() {
        // The host must be MainActivity, because the plain cast throws otherwise.
        profileImage.setOnClickListener { (activity as MainActivity).openUserProfile() }
    }

    private fun setupSearchIcon() {
        eventsSearchIcon.setOnClickListener {
            openEventSearch()
        }
    }

    private fun openEventSearch() {
        context?.let { EventSearchActivity.start(it, false) }
    }

    /**
     * The safe cast makes this a no-op when the activity does not implement TileActionListener.
     */
    fun selectEventsTab() {
        (activity as? TileActionListener)?.onTileAction(MainTab.Events)
    }

    private fun setupCalendar() {
        // This instance is reused by the month-changed listener to get display names; month names
        // are always US English.
        val calendar = GregorianCalendar.getInstance(Locale.US)
        val textMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)
        val year = calendar.get(Calendar.YEAR)
        updateMonthLabel(textMonth, year)

        calendarView.topbarVisible = false
        calendarView.setSelectedDate(CalendarDay.today())
        // The calendar is limited to the range between the view model's two dates, and weeks start
        // on Sunday.
        calendarView.state().edit()
            .setFirstDayOfWeek(Calendar.SUNDAY)
            .setMinimumDate(viewModel.sixMonthsBackDate().toCalendarDay())
            .setMaximumDate(viewModel.yearForwardDate().toCalendarDay())
            .isCacheCalendarPositionEnabled(false)
            .commit()

        calendarView.context?.let {
            val calendarTextColor = ContextCompat.getColor(it, R.color.colorAccent)
            val shouldBeDecoratedDay = CalendarDay.today()
            calendarView.addDecorators(
                SelectedDateDecorator(calendarTextColor, shouldBeDecoratedDay),
                BackgroundDecorator(
                    StateListDrawable().apply {
                        // States match in the order they are added: checked, then pressed, then
                        // the empty state set. The empty set matches any day, so it must stay
                        // last.
                        setExitFadeDuration(animationDuration)
                        addState(
                            intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(
                                it,
                                R.drawable.calendar_day_background_and_selector
                            )
                        )
                        addState(
                            intArrayOf(android.R.attr.state_pressed), ContextCompat.getDrawable(
                                it,
                                R.drawable.calendar_day_background_and_selector
                            )
                        )
                        addState(
                            intArrayOf(), ContextCompat.getDrawable(
                                it,
                                R.drawable.calendar_day_background
                            )
                        )
                    }
                )
            )
        }
        // Each page change rebuilds the header label, because the library's own title bar is
        // hidden.
        calendarView.setOnMonthChangedListener { _, calendarDay ->
            calendar.set(calendarDay.year, calendarDay.month, calendarDay.day)
            val dateMonthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)
            val dateYear = calendarDay.year
            updateMonthLabel(dateMonthName, dateYear)
        }

        // On phones the calendar slides away and the date is sent only when the slide ends; on
        // landscape tablets it is sent at once.
        calendarView.setOnDateChangedListener { _, calendarDay, _ ->
            if (!isLandscapeTablet) {
                hideCalendarAnimated { viewModel.setSelectedDate(calendarDay.date.formatIsoDate()) }
            } else {
                viewModel.setSelectedDate(calendarDay.date.formatIsoDate())
            }
        }
    }

    /**
     * The year is added only when it differs from the current year: a month this year shows just
     * "March", while a month in any other year shows "March" followed by the year number.
     */
    private fun updateMonthLabel(month: String, year: Int) {
        if (year != Calendar.getInstance().get(Calendar.YEAR)) {
            eventsFragmentMonthName.text = "$month $year"
        } else {
            eventsFragmentMonthName.text = month
        }
    }

    /**
     * Removing the previous decorator first keeps exactly one highlight decorator on the calendar.
     * Nothing happens without a context.
     */
    private fun decorateCalendar(calendarDays : List<CalendarDay>) {
        context?.let {
            val color = ContextCompat.getColor(it, R.color.colorGray)
            val radius = 1.8f.dpToPixels(it)
            highlightDecorator?.let { old -> calendarView.removeDecorator(old) }
            val decorator = DateHighlightDecorator(
                color,
                calendarDays,
                radius
            )
            highlightDecorator = decorator
            calendarView.addDecorator(decorator)
        }
    }

    /**
     * Slides the frame from one frame height above its resting place down to 0.
     */
    private fun showCalendarAnimated(callback: (() -> Unit)?) {
        translateCalendarFrame(-calendarFrame.height, 0, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // The frame is shown at the start so it is visible while sliding in; pageSize 0
                // marks the calendar as open.
                viewModel.pageSize = 0
                calendarFrame.show()
                rotateArrowDown()
            }
            override fun onAnimationEnd(animation: Animation) {
                callback?.invoke()
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Slides the frame up by its own height.
     */
    private fun hideCalendarAnimated(callback: (() -> Unit)?) {
        translateCalendarFrame(0, -calendarFrame.height, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                rotateArrowUp()
            }
            override fun onAnimationEnd(animation: Animation) {
                // Invisible rather than gone keeps the frame's layout space, so
                // calendarFrame.height is still non-zero for the next slide-in.
                calendarFrame.makeInvisible()
                // The callback runs before pageSize is set to 4, which marks the calendar as
                // closed.
                callback?.invoke()
                viewModel.pageSize = 4
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    private fun translateCalendarFrame(fromY: Int, toY: Int, listener: Animation.AnimationListener) {
        val animation: Animation? = calendarFrame.animation
        // A call made while a previous slide is still running is ignored, listener included, so
        // rapid taps cannot start overlapping slides.
        if(animation != null && !animation.hasEnded()) {
            return
        }
        val translateFramePage = TranslateAnimation(0f, 0f, fromY.toFloat(), toY.toFloat()).apply {
            duration = animationDuration.toLong()
            interpolator = LinearInterpolator()
            setAnimationListener(listener)
        }
        calendarFrame.startAnimation(translateFramePage)
    }

    private fun rotateArrowDown() {
        rotateArrow(0, 180)
    }

    private fun rotateArrowUp() {
        // Rotation continues from 180 to 360 instead of returning to 0, so the arrow keeps turning
        // one way. 360 looks like 0, where the next rotateArrowDown starts.
        rotateArrow(180, 360)
    }

    private fun rotateArrow(fromDegree: Int, toDegree: Int) {
        val rotateArrow = RotateAnimation(fromDegree.toFloat(), toDegree.toFloat(), RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f).apply {
            duration = animationDuration.toLong()
            // fillAfter holds the final angle, because the view's own rotation is never changed.
            fillAfter = true
            interpolator = LinearInterpolator()
        }
        eventsFragmentShowCalendarArrow.startAnimation(rotateArrow)
    }

    /**
     * Skipped entirely without a context.
     */
    private fun setupRecyclerView() {
        context?.let {
            eventsRecyclerView.adapter = eventsRecyclerViewAdapter
            val eventsLayoutManager = LinearLayoutManager(it)
            eventsRecyclerView.layoutManager = eventsLayoutManager
            userEventsPullToRefreshLayout.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorPrimaryDark))
            userEventsPullToRefreshLayout.setOnRefreshListener {
                viewModel.loadFirstPage()
            }
            // The listener is not attached here; it is first added when a state handler calls
            // setLoadMoreListenerAttached(true).
            loadMoreRecyclerListener.setLayoutManager(eventsLayoutManager)
            loadMoreRecyclerListener.setListener(this)
        }
    }

    /**
     * Each subscription is bound until DESTROY_VIEW, so it ends with the view and the next
     * onViewCreated subscribes again.
     */
    private fun bindViewModel() {
        viewModel.provideUserEventsState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, DESTROY_VIEW)
            .subscribe { state -> handleEventsState(state) }

        // Paging states are handled separately so that the list is extended instead of replaced.
        viewModel.provideLoadMoreUserEventsState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, DESTROY_VIEW)
            .subscribe { state -> handleLoadMoreState(state) }

        viewModel.provideCalendarState()
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, DESTROY_VIEW)
            .subscribe { state -> handleCalendarUpdate(state) }

        viewModel.scrollUp
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, DESTROY_VIEW)
            .subscribe { eventsRecyclerView.scrollToPosition(0) }

        viewModel.dateRangeText
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, DESTROY_VIEW)
            .subscribe { startAndEndDateTextView.text = it }

        // Blank phrases are filtered out, so the banner appears only for a real search phrase.
        viewModel.resultsForText
            .compose(SchedulerUtils.ioToMain())
            .bindUntilEvent(this, DESTROY_VIEW)
            .filter(NonBlankPredicate)
            .subscribe(::showSearchResultsBanner)

        // Re-sets the current list so rows redraw with the new date display type; this is skipped
        // while the event list is empty.
        viewModel.provideEventDateDisplayType()
            .bindUntilEvent(this, DESTROY_VIEW)
            .filter { viewModel.events.isNotEmpty() }
            .subscribe { eventsRecyclerViewAdapter.setEvents(viewModel.events) }
    }

    /**
     * States without a branch are ignored. Loading detaches the pagination listener so scrolling
     * cannot request another page, and the finishing handlers reattach it.
     */
    private fun handleEventsState(state: UiState?) {
        when (state) {
            is UiState.Error -> {
                hideStatusViews()
                showErrorDialog()
            }
            is UiState.Loading -> {
                userEventsPullToRefreshLayout.isRefreshing = true
                setLoadMoreListenerAttached(false)
            }
            is UiState.Done -> {
                hideStatusViews()
                // The adapter receives the view model's whole list, replacing what it showed.
                eventsRecyclerViewAdapter.setEvents(viewModel.events)
            }
            is UiState.Empty ->
                resetEventsState()
            is UiState.Offline ->
                showNoInternet()
        }
    }

    /**
     * Empty has no branch here and is ignored.
     */
    private fun handleLoadMoreState(state: UiState?) {
        when (state) {
            is UiState.Offline -> showNoInternet()
            is UiState.Error -> {
                hideStatusViews()
                showErrorDialog()
            }
            is UiState.Loading -> {
                // A bottom spinner is used here instead of the pull-to-refresh indicator that
                // first-page loads use.
                makeVisibleProgressBar()
                setLoadMoreListenerAttached(false)
            }
            is UiState.Done -> {
                hideStatusViews()
                eventsRecyclerViewAdapter.appendEvents(viewModel.events)
            }
        }
    }

    /**
     * Only Done is handled: it redraws the highlight dots from viewModel.calendarDays.
     */
    private fun handleCalendarUpdate(state: UiState?) {
        when (state) {
            is UiState.Done -> {
                decorateCalendar(viewModel.calendarDays)
            }
        }
    }

    /**
     * Common exit for the Done and Error states: it ends every loading indicator and reattaches
     * the pagination listener.
     */
    private fun hideStatusViews() {
        noInternetView.hide()
        noEventsView.hide()
        emptyView.hide()
        loadMoreProgressBar.hide()
        setLoadMoreListenerAttached(true)
        userEventsPullToRefreshLayout.isRefreshing = false
    }

    /**
     * Differs from resetEventsState only in showing noInternetView instead of an empty-state view.
     */
    private fun showNoInternet() {
        noInternetView.show()
        noEventsView.hide()
        emptyView.hide()
        loadMoreProgressBar.hide()
        clearEventsList()
        setLoadMoreListenerAttached(true)
        userEventsPullToRefreshLayout.isRefreshing = false
    }

    private fun resetEventsState() {
        noInternetView.hide()
        noEventsView.hide()
        emptyView.hide()
        loadMoreProgressBar.hide()
        clearEventsList()
        setLoadMoreListenerAttached(true)
        userEventsPullToRefreshLayout.isRefreshing = false
        showEmptyStateView()
    }

    /**
     * With filters applied the no-events message is shown; otherwise the general empty view is
     * shown.
     */
    private fun showEmptyStateView() {
        if(viewModel.areFiltersApplied()) {
            noEventsView.show()
        } else {
            emptyView.show()
        }
    }

    private fun makeVisibleProgressBar() {
        loadMoreProgressBar.show()
    }

    private fun setLoadMoreListenerAttached(isAttached: Boolean) {
        if (isAttached) eventsRecyclerView.addOnScrollListener(loadMoreRecyclerListener)
        else eventsRecyclerView.removeOnScrollListener(loadMoreRecyclerListener)
    }

    /**
     * The resulting states arrive through provideLoadMoreUserEventsState.
     */
    override fun onLoadMore() {
        viewModel.loadNextPage()
    }

    override fun onAddEvent(event: WatchlistTileEvent) {
        startActivityOrShowError(CalendarIntentFactory.createCalendarIntent(event))
    }

    /**
     * The host must implement WatchlistEventListener, because the plain cast throws otherwise.
     */
    override fun onEventClick(event: WatchlistTileEvent) {
        (activity as WatchlistEventListener).onEventTile(event)
    }

    /**
     * The new type comes back through provideEventDateDisplayType, where bindViewModel re-sets the
     * list.
     */
    fun setDateDisplayType(dateDisplayType: EventDateDisplayType) {
        viewModel.setDateDisplayType(dateDisplayType)
    }

    /**
     * The current visibility decides the direction; the arrow tap passes no callback.
     */
    private fun toggleCalendarAnimated(callback: (() -> Unit)? = null) {
        if (calendarFrame.isVisible()) {
            hideCalendarAnimated(callback)
        } else {
            showCalendarAnimated(callback)
        }
    }

    /**
     * Both lists are cleared together so the adapter and the view model stay in step.
     */
    private fun clearEventsList() {
        eventsRecyclerViewAdapter.clearEvents()
        viewModel.events.clear()
    }

    private fun showSearchResultsBanner(query: String) {
        val prefix = resources.getString(R.string.showing_results_for_placeholder)
        val message = "$prefix $query"
        val spannable = SpannableString(message)
        val primaryColor = ContextCompat.getColor(context!!, R.color.colorPrimary)
        // Only the prefix is coloured. For a 20-character prefix the span covers indices 0 to 19,
        // and the space and query keep the default colour.
        spannable.setSpan(ForegroundColorSpan(primaryColor), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        resultsForTextView.text = spannable
        showingResultsForLinear.show()
        // The listener is replaced on each update. Cancelling clears the phrase in the view model
        // and hides the banner.
        cancelSearchButton.setOnClickListener {
            viewModel.clearSearchPhrase()
            showingResultsForLinear.hide()
        }
    }

    /**
     * Uses the child fragment manager, so the fragment replaces whatever sits in this screen's
     * filtersEvents container.
     */
    override fun loadFragment(fragment: Fragment, tag: String?) {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.filtersEvents, fragment)
            addToBackStack(null)
            commit()
        }
    }
}
