/*
 * Hosts the main screen: a five-item bottom bar over one frame container, into which loadFragment
 * swaps every tab root and detail screen. Tab roots go through showTabFragment, which skips the
 * tab already shown and reuses fragments tagged with the tab name. Detail screens get their id or
 * tile object in the arguments Bundle. They are reached from the bottom bar, the listener
 * callbacks, the public open methods and the extras of launching intents. The view model's badge
 * stream is observed from onCreate until destroy, and its counts are written into the More
 * fragment's counter.
 */
package com.lanvilor.android.ui.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.lanvilor.android.R
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import com.lanvilor.android.ui.main.more.MoreFragment
import com.lanvilor.android.ui.notificationssettings.NotificationsSettingsActivity
import com.lanvilor.android.ui.userprofile.UserProfileActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import app.ui.base.BaseViewModelActivity
import app.watchlist.callback.CountListener
import app.watchlist.callback.FragmentLoader
import app.watchlist.callback.IndexChangeListener
import app.watchlist.callback.NewsTileListener
import app.watchlist.callback.PositionListener
import app.watchlist.callback.ProjectTileListener
import app.watchlist.callback.RemovalListener
import app.watchlist.callback.TileActionListener
import app.watchlist.callback.WatchlistEventListener
import app.companies.list.CompaniesFragment
import app.companydetails.CompanyDetailsFragment
import app.event.view.EventDetailsFragment
import app.calendar.events.EventsFragment
import app.fund.about.FundDetailsFragment
import app.client.core.wellerio.about.WelleRioAboutFragment as FundsManagerDetailsFragment
import app.fundmanager.follow.FundManagersFragment
import app.news.detail.NewsDetailsFragment
import app.di.push.NotificationsFragment
import app.di.issuer.ProjectDetailsFragment
import app.startup.detail.StartupDetailsFragment
import app.startups.StartupsFragment
import app.di.watchlist.WatchlistFragment
import app.main.MainTab
import app.main.util.openUrl
import app.rx2.SchedulerUtils
import com.lanvilor.android.ui.main.MainSection as ScreenType
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseViewModelActivity<MainPresenter>(), IndexChangeListener, RemovalListener,
    ProjectTileListener, PositionListener, NewsTileListener, WatchlistEventListener, FragmentLoader,
    TileActionListener, CountListener {

  private val layoutResId: Int = R.layout.activity_main
  override val viewModelClass = MainPresenter::class.java
  // Single More instance, used as the More tab root and as the badge target whenever no More
  // fragment is registered under its tag.
  private val moreFragment = MoreFragment()

  // Badge counts above this are shown as "9+" by setBadgeText.
  private val maxBadgeCount = 9

  private val replaceFundClick = object : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      this@MainActivity.openUrl(getString(R.string.exante_url))
    }
  }

  fun openUserProfile() {
    UserProfileActivity.launch(this)
  }

  // Long ids are narrowed with toInt, which keeps only the low 32 bits, so a value outside the Int
  // range arrives as a different id.
  fun openNewsById(id: Long) {
    openNews(id.toInt())
  }

  fun openEventById(id: Long) {
    openEvent(id.toInt())
  }

  fun openFundById(id: Long) {
    onCountChanged(id.toInt())
  }

  private fun setupBottomNavigation() {
    bottomNavigation.apply {
      titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
      defaultBackgroundColor = ContextCompat.getColor(this@MainActivity, R.color.colorPrimaryDark)
      isForceTint = true
      accentColor = ContextCompat.getColor(this@MainActivity, R.color.colorPrimary)
      inactiveColor = ContextCompat.getColor(this@MainActivity, R.color.colorWhite)

      addItem(AHBottomNavigationItem(getString(R.string.watchlist), R.drawable.android_menu_watchlist))
      addItem(AHBottomNavigationItem(getString(R.string.companies), R.drawable.android_menu_companies))
      addItem(AHBottomNavigationItem(getString(R.string.startups), R.drawable.ic_android_startups))
      addItem(AHBottomNavigationItem(getString(R.string.funds), R.drawable.android_menu_funds))
      addItem(AHBottomNavigationItem(getString(R.string.more), R.drawable.ic_more_horiz_24px))

      // Positions index MainTab.values(), so the five addItem calls above must match the MainTab
      // constants with ordinals 0 to 4. onTileAction relies on the same mapping through ordinal.
      setOnTabSelectedListener { position, wasSelected ->
        val tab = MainTab.values()[position]
        when (tab) {
          MainTab.Watchlist -> {
            // isCurrentTab is read before showTabFragment swaps the container, so it reports
            // whether Watchlist was showing when it was tapped.
            viewModel.onTabClicked(tab, isCurrentTab(tab))
            showTabFragment(tab)
          }
          MainTab.Startups -> showTabFragment(tab)
          MainTab.Companies -> showTabFragment(tab)
          MainTab.Funds -> showTabFragment(tab)
          MainTab.More -> showTabFragment(tab)
        }
        // Returning true lets the bar mark the tapped item as selected.
        true
      }
    }
  }

  // An intent without extra_screen opens nothing. A missing extra_screen_id becomes -1 and is
  // passed on unchanged.
  private fun handleIntent(intent: Intent) {
    val screenType = intent.getParcelableExtra("extra_screen") as ScreenType?
    val screenId = intent.getIntExtra("extra_screen_id", -1)

    screenType?.let {
      when (screenType) {
        // COMPANY, STARTUPS, FUNDS and FUND_MANAGER go through the listener callbacks, which open
        // company, startup, fund and fund manager details respectively.
        ScreenType.COMPANY -> onIndexChanged(screenId)
        ScreenType.STARTUPS -> onPositionSelected(screenId)
        ScreenType.PROJECTS -> openProject(screenId)
        ScreenType.FUNDS -> onCountChanged(screenId)
        ScreenType.NOTIFICATIONS -> openNotifications()
        ScreenType.NEWS -> openNews(screenId)
        ScreenType.EVENT -> openEvent(screenId)
        ScreenType.FUND_MANAGER -> onItemRemoved(screenId)
      }
    }
  }

  private fun clearBadge(bottomNavItemIndex: Int) {
    // Empty text clears the counter on the More fragment.
    currentMoreFragment().updateCounter("");
  }

  private fun currentMoreFragment(): MoreFragment =
      supportFragmentManager.findFragmentByTag(MainTab.More.name) as? MoreFragment ?: moreFragment

  private fun openEvent(eventId: Int) {
    // Detail screens read their id under EXTRA_ID in the arguments Bundle, and openNews and
    // openProject use the same key.
    loadFragment(
        EventDetailsFragment()
            .apply {
              arguments = Bundle().apply {
                putInt("EXTRA_ID", eventId)
              }
            }
    )
  }

  private fun openNews(newsId: Int) {
    loadFragment(
        NewsDetailsFragment()
            .apply {
              arguments = Bundle().apply {
                putInt("EXTRA_ID", newsId)
              }
            }
    )
  }

  private fun openProject(projectId: Int) {
    loadFragment(
        ProjectDetailsFragment()
            .apply {
              arguments = Bundle().apply {
                putInt("EXTRA_ID", projectId)
              }
            }
    )
  }

  fun popAllFragments() {
    // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, returning to the
    // screen committed without one.
    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
  }

  fun openCompanyById(id: Int) {
    onIndexChanged(id)
  }

  fun openFundManager(id: Int) {
    onItemRemoved(id)
  }

  fun openFunds() {
    showTabFragment(MainTab.Funds)
  }

  fun openNotificationsSettings() {
    NotificationsSettingsActivity.start(this)
  }

  fun openProjectById(id: Int) {
    openProject(id)
  }

  fun openStartups() {
    showTabFragment(MainTab.Startups)
  }

  fun openStartupById(id: Int) {
    onPositionSelected(id)
  }

  fun openWatchlist() {
    showTabFragment(MainTab.Watchlist)
  }

  fun openFavorites() {
    loadFragment(EventsFragment())
  }

  fun openNotifications() {
    loadFragment(NotificationsFragment())
  }

  fun observeBottomNavReselect() {
    // Each emission is a pair destructured as count and tab and switched to the main thread by
    // ioToMain, and the subscription ends on the DESTROY event.
    viewModel.observeBottomNavBadgeCount()
        .compose(SchedulerUtils.ioToMain())
        .bindUntilEvent(this, ActivityEvent.DESTROY)
        .subscribe { (count, tab) -> updateBadgeFor(count, tab) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setupBottomNavigation()
    observeBottomNavReselect()

    // Runs only on a fresh start, because after recreation the FragmentManager restores the shown
    // fragments and the launch intent has already been handled.
    if (savedInstanceState == null) {
      showTabFragment(MainTab.Watchlist)
      handleIntent(intent)
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Intents delivered to a running instance are routed like the launching one, on top of
    // whatever is currently shown.
    handleIntent(intent)
  }

  override val layoutId get() = layoutResId

  fun initializeViewModel() {
    showTabFragment(MainTab.Companies)
  }

  // Does nothing for the tab already shown. A fragment stored under the tab name is reused so its
  // state survives, and the freshly built one is then discarded. Badge text goes to the More
  // fragment registered under its tag, so it reaches the shown instance.
  private fun showTabFragment(tab: MainTab) {
    if (isCurrentTab(tab)) return

    // A new fragment is built before the stored one is looked up. More always uses the shared
    // field instance, and tabs with no root here, such as Notifications, return with no change.
    val fragment = when (tab) {
      MainTab.Watchlist -> WatchlistFragment()
      MainTab.Companies -> CompaniesFragment()
      MainTab.Startups -> StartupsFragment()
      MainTab.Funds -> FundManagersFragment()
      MainTab.More -> moreFragment
      else -> return
    }

    // Reuse a fragment already registered under the tab's name
    val storedFragment = supportFragmentManager.findFragmentByTag(tab.name)
    if (storedFragment != null) {
      loadFragment(storedFragment)
    } else {
      loadFragment(fragment, tag = tab.name)
    }
  }

  private fun isCurrentTab(tab: MainTab): Boolean {
    // Compares the fragment now in frameContainer with the tab's root class, and any tab not
    // listed reports false.
    val currentFragment = supportFragmentManager.findFragmentById(R.id.frameContainer)
    return when(tab) {
      MainTab.Watchlist -> currentFragment is WatchlistFragment
      MainTab.Companies -> currentFragment is CompaniesFragment
      MainTab.Startups -> currentFragment is StartupsFragment
      MainTab.Funds -> currentFragment is FundManagersFragment
      MainTab.More -> currentFragment is MoreFragment
      else -> false
    }
  }

  private fun setBadgeText(count: Int, position: Int) {
    // Example: a count of 7 gives "7" and 12 gives "9+". The text always goes to the More
    // fragment, whatever the position.
    val text = if (count <= maxBadgeCount) count.toString() else "$maxBadgeCount+"
    currentMoreFragment().updateCounter(text);
  }

  override fun onEventTile(event: WatchlistTileEvent) {
    loadFragment(EventDetailsFragment().apply {
      arguments = Bundle().apply {
        putParcelable("EXTRA_EVENT", event)
      }
    })
  }

  override fun onNewsTileClick(news: WatchlistTileNews) {
    loadFragment(NewsDetailsFragment().apply {
      arguments = Bundle().apply {
        putParcelable("EXTRA_NEWS", news)
      }
    })
  }

  override fun onItemRemoved(id: Int) {
    loadFragment(FundsManagerDetailsFragment().apply {
      val b = Bundle()
      b.putInt("EXTRA_FUNDS_MANAGER_ID", id)
      arguments = b
    })
  }

  override fun onIndexChanged(id: Int) {
    loadFragment(CompanyDetailsFragment().apply {
      arguments = Bundle().apply { putInt("EXTRA_COMPANY_ID", id) }
    })
  }

  override fun onProjectTileClick(project: WatchlistTileProject) {
    loadFragment(ProjectDetailsFragment().apply {
      arguments = Bundle().apply { putParcelable("EXTRA_PROJECT", project) }
    })
  }

  override fun onPositionSelected(index: Int) {
    loadFragment(StartupDetailsFragment.newInstance(index))
  }

  // Replaces whatever is in frameContainer, so one fragment is shown at a time. Tab roots get
  // their tab name as tag so showTabFragment and currentMoreFragment can find them later.
  override fun loadFragment(fragment: Fragment, tag: String?) {
    supportFragmentManager
        .beginTransaction()
        .replace(R.id.frameContainer, fragment, tag)
        .apply {
          // The first fragment shown is not added to the back stack
          if (frameContainer.childCount != 0) {
            addToBackStack(null)
          }
        }
        .commit()
  }

  override fun onCountChanged(id: Int) {
    loadFragment(FundDetailsFragment().apply {
      val b = Bundle()
      b.putInt("EXTRA_FUND_ID", id)
      arguments = b
    })
  }

  override fun onTileAction(fragmentType: MainTab) {
    // false suppresses the tab-selected callback, so only the highlighted item changes and no
    // fragment is swapped.
    bottomNavigation.setCurrentItem(fragmentType.ordinal, false)
  }

  private fun updateBadgeFor(count: Int, tab: MainTab) {
    // Positive counts set a badge only for Watchlist and Notifications, while zero or negative
    // counts clear it for any tab.
    if (count > 0) {
      when (tab) {
        MainTab.Watchlist -> setBadgeText(count, tab.ordinal)
        MainTab.Notifications -> setBadgeText(count, tab.ordinal)
        else -> return
      }
    } else {
      clearBadge(tab.ordinal)
    }
  }

  companion object launcher {
    /**
     * isFromSplash defaults to true, so a plain start(context) clears the task.
     */
    fun start(context: Context, isFromSplash: Boolean = true) {
      val intent = createIntent(context, isFromSplash)
      context.startActivity(intent)
    }

    fun createIntent(context: Context, isFromSplash: Boolean): Intent {
      val intent = Intent(context, MainActivity::class.java)
      // NEW_TASK together with CLEAR_TASK clears the existing task so MainActivity becomes its
      // root. Without them, the activity is pushed onto the current task.
      if (isFromSplash) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      }
      return intent
    }
  }
}
