/*
 * Shows a tabbed offerwall list: a ViewPager whose page fragments come from the presenter, kept in
 * step with an ANTabBar in both directions. The presenter is created on the first onResume or
 * onPause, subscribed while resumed and cleared in onDestroy, and it drives the view through the
 * overridden show, update and hide methods. The splashShown and popupShown flags keep the prepare
 * view and the popup to one appearance each. Help clicks pushed into helpSubject are throttled and
 * either open help or ask the host app to log in first.
 */
package app.offerwall.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.image.FragmentUtils
import app.image.Logger
import app.image.RewardTypeRepository
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.DefaultPrepareView
import co.vellezo.offerwall.ui.RetryFrameLayout
import com.braroto.oss.barista.tabs.ANTabBar
import com.braroto.oss.barista.tabs.ANTabBarItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import offerwall.OfferwallIds as VellezoIds
import offerwall.OfferwallLayouts as VellezoLayouts
import offerwall.OfferwallManager
import offerwall.OfferwallSdk
import offerwall.R.string as StringIds
import offerwall.SuccessListener
import offerwall.popup.adapter.PopupBottomSheet

open class OfferwallListFragment : AdListView() {

  protected lateinit var tabBar: ANTabBar
  protected lateinit var viewPager: ViewPager
  protected lateinit var pagerAdapter: OfferwallPagerAdapter
  /**
   * Lives on the fragment instance, not the view, so it survives onDestroyView and onCreateView
   * and the prepare view is not shown again.
   */
  private var splashShown: Boolean = false
  private var networkErrorView: RetryFrameLayout? = null
  protected lateinit var mainView: ViewGroup

  /**
   * onViewCreated resets it to splashShown, so after the view is recreated a popup can appear
   * again only if the prepare view has not been shown yet.
   */
  private var popupShown = false


  /**
   * Emissions reach a subscriber only between onResume and onPause, because onPause clears the
   * subscription; a PublishSubject does not replay clicks made while paused.
   */
  protected val helpSubject: PublishSubject<Long> = PublishSubject.create<Long>()
  private val disposables = CompositeDisposable()
  override lateinit var presenter: ListPagerContractPresenter

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    val root = inflater.inflate(VellezoLayouts.vellezo_fragment_ofw_list_pager, container, false) as ViewGroup
    mainView = root
    viewPager = root.findViewById(VellezoIds.pager)
    pagerAdapter = OfferwallPagerAdapter(childFragmentManager)
    viewPager.adapter = pagerAdapter

    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {

      }

      override fun onPageScrolled(
          position: Int,
          positionOffset: Float,
          positionOffsetPixels: Int
      ) {

      }

      // Moving the pager, by swipe or by setCurrentItem, selects the tab at the same index.
      override fun onPageSelected(position: Int) {
        val tab = tabBar.getTabAt(position)
        tabBar.selectedItem = tab
      }

    })

    // The page listener above reads tabBar only when a page changes, so tabBar must be assigned
    // before the first page change.
    tabBar = root.findViewById(VellezoIds.tabBar)
    tabBar.addOnTabSelectedListener(object : ANTabBar.OnANTabSelectedListener {
      override fun onTabSelected(item: ANTabBarItem) {
        // Selecting a tab jumps the pager to the same index without the scroll animation.
        val index = tabBar.getIndexAt(item)
        viewPager.setCurrentItem(index, false)
      }

      override fun onTabUnselected(item: ANTabBarItem) {

      }

      override fun onTabReselected(item: ANTabBarItem) {

      }
    })
    tabBar.setupWithViewPager(viewPager)

    return root
  }

  override fun onDestroy() {
    // Drops any pending one-shot login callback from showHelpOrRequestLogin, so a later login no
    // longer opens help.
    OfferwallSdk.loginListener = null
    super.onDestroy()
    // presenter is lateinit and set only in onPause or onResume, so the check covers a fragment
    // destroyed before either ran.
    if (this::presenter.isInitialized) {
      presenter.onClear()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Same tag that showPopup uses. State loss is allowed because the view can be torn down after
    // instance state was saved.
    val popup = childFragmentManager.findFragmentByTag("vellezoOfwPopupBottomSheet")
    if (popup != null && popup is PopupBottomSheet) {
      popup.dismissAllowingStateLoss()
    }
  }

  override fun onPause() {
    super.onPause()

    // Built here too, so unsubscribe always has a presenter.
    if (!this::presenter.isInitialized) {
      presenter = AdListPresenterImpl(
          OfferwallManager.repository,
          this,
          requireActivity().applicationContext
      )
    }

    presenter.unsubscribe()

    disposables.clear()
  }

  override fun onResume() {
    super.onResume()

    if (!this::presenter.isInitialized) {
      presenter = AdListPresenterImpl(
          OfferwallManager.repository,
          this,
          requireActivity().applicationContext
      )
    }

    presenter.subscribe()

    subscribeHelpClicks()
  }


  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    popupShown = isSplashShown()
  }

  override fun reloadData() {
    pagerAdapter.notifyDataSetChanged()
  }

  override fun showDnsErrorDialog() {
    val msg = getString(StringIds.vellezo_ofw_dns_error_message)
    VellezoDialog.Builder(requireContext())
        .setMessage(msg)
        .setSubmitButton("확인", null)
        .setCancelable(false)
        .create()
        .show()
  }


  override fun showErrorMessage(errorResponse: VellezoError) {
  }



  /**
   * Removes any earlier error view first, so at most one is attached. The view class comes from
   * configuration and is built through its (Context) constructor. It is added to the parent of
   * this fragment's root view, and a retry reloads through the presenter.
   */
  override fun showNetworkErrorView() {
    hideNetworkErrorView()

    context?.let { context ->
      OfferwallManager.networkErrorView.getDeclaredConstructor(Context::class.java)
          .newInstance(context)
          .also { networkErrorView ->
            networkErrorView.setOnRetryListener(object : RetryFrameLayout.OnRetryListener {
              override fun onRetry() {
                Logger.i("retry ")
                presenter.loadData()
              }
            })
            this.networkErrorView = networkErrorView
            val root = view?.parent as ViewGroup
            root.addView(networkErrorView)
          }
    }

  }

  override fun showPopup(popups: List<PopupEntity>) {
    // Shown at most once: an earlier popup, or an empty list, ends the call before the flag is
    // set.
    if (popupShown) {
      return
    }

    if (popups.isEmpty()) {
      return
    }

    popupShown = true
    val popupBottomSheet = PopupBottomSheet.newInstance(popups)
    FragmentUtils.showAllowingStateLoss(
        popupBottomSheet, childFragmentManager,
        "vellezoOfwPopupBottomSheet")
  }

  /**
   * Shown once per fragment instance. The view class is built reflectively from configuration.
   * When it hides, it asks the presenter for popups. The count i goes to setAvailableReward with
   * the name and unit of the top-priority reward type, or nulls if there is none.
   */
  override fun showPrepareView(i: Int) {
    if (isSplashShown()) {
      return
    }

    setSplashShown(true)

    context?.let { context ->
      OfferwallManager.config.prepareViewClass.getDeclaredConstructor(Context::class.java)
          .newInstance(context).also { prepareView ->
            prepareView.setOnPrepareViewHide { presenter.showPopup() }
            rootView.addView(prepareView)

            val rewardType =  RewardTypeRepository.INSTANCE.topPriorityRewardType
            prepareView.setAvailableReward(rewardType?.name, rewardType?.unit, i)

            (prepareView as? DefaultPrepareView)?.startAnim()

            // Fades in from transparent to opaque over 400 ms after a 50 ms delay, speeding up as
            // it goes.
            prepareView.alpha = 0f
            prepareView.animate()
                .setInterpolator(AccelerateInterpolator())
                .alpha(1f)
                .setStartDelay(50)
                .setDuration(400)
          }
    }
  }


  private fun subscribeHelpClicks() {
    // Ignore repeated help clicks within one second
    val disposable = helpSubject.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
        .subscribe({ showHelpOrRequestLogin() })
    disposables.add(disposable)

  }

  private fun showHelpOrRequestLogin() {
    // With no uid and no offerwallListener, a click does nothing. Otherwise a one-shot listener is
    // registered before login is requested. It clears itself and opens help once login succeeds.
    if (OfferwallSdk.uid != null) {
      OfferwallManager.showHelp()
    } else if (OfferwallSdk.offerwallListener != null) {
      OfferwallSdk.loginListener = object : SuccessListener {
        override fun success() {
          OfferwallSdk.loginListener = null
          OfferwallManager.showHelp()
        }
      }
      OfferwallSdk.offerwallListener!!.requestLogin(requireActivity())
    }
  }

  override fun hideNetworkErrorView() {
    // Nothing happens if no error view is attached.
    networkErrorView?.let { (it.parent as ViewGroup).removeView(it) }
    networkErrorView = null
  }


  override fun updateTabList(list: List<Tab>?, tabSlug: String) {
    // Tabs are appended without clearing the existing ones. The pager moves to the index whose
    // slug matches tabSlug, or to 0 if none does. For slugs [a, b, c] and tabSlug "c", position is
    // 2.
    var currentPosition = 0
    list?.forEachIndexed { index, tab ->
      val tabBarItem = ANTabBarItem(tab.name, tab.slug)
      if (tab.slug == tabSlug) {
        tabBar.selectedItem = tabBarItem
        currentPosition = index
      }
      tabBar.addTabBarItem(tabBarItem)
    }

    // Data is set before setCurrentItem, so the adapter's count already covers the target index.
    pagerAdapter.setData(list)
    viewPager.setCurrentItem(currentPosition, false)
  }

  fun updateTabList() {
    // Rebuilds the tabs from scratch using the presenter's list and selected slug, but leaves the
    // pager on its current page.
    tabBar.removeAllTabBarItems()
    presenter.tabList?.forEachIndexed { index, t ->
      val tab = ANTabBarItem(t.name, t.slug)
      if (t.slug == presenter.selectedTabSlug) {
        tabBar.selectedItem = tab
      }
      tabBar.addTabBarItem(tab)
    }

    pagerAdapter.setData(presenter.tabList)
  }

  override fun updateAdList(list: List<Ad>?) {}

  override fun updateImpression() {}

  override fun isSplashShown(): Boolean {
    return splashShown
  }

  override fun setSplashShown(splashShown: Boolean) {
    this.splashShown = splashShown
  }

  /**
   * Page count follows dataSet, while the page fragments come from the presenter by position.
   * FragmentPagerAdapter reuses fragments already created for a position, and the default
   * getItemPosition reports pages as unchanged, so notifyDataSetChanged does not replace existing
   * pages.
   */
  open inner class OfferwallPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var dataSet: List<Tab>? = null

    override fun getItem(position: Int): Fragment {
      return presenter.getOfwListView(position)
    }

    override fun getCount(): Int {
      // A null list gives an empty pager.
      return dataSet?.size ?: 0
    }

    fun setData(list: List<Tab>?) {
      dataSet = list
      notifyDataSetChanged()
    }
  }


}
