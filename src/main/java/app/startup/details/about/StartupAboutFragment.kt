/*
 * Shows a startup's about section: on view creation it asks the view model to load, sets up the
 * two horizontal lists and the contact rows, and subscribes to the view model's state and response
 * streams until the view is destroyed. Each response fills the contact rows, funding, category,
 * title and description, then the attachment, link and social sections, hiding those with no data.
 * Taps open a map, dialer, mail app or URL through the context, and do nothing while the context
 * is null.
 */
package app.startup.details.about

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvilor.android.R
import app.network.api.UiState
import ui.base.fragment.BaseFragment
import app.main.util.dialNumber
import app.main.util.hide
import app.main.util.openMap
import app.main.util.openUrl
import app.main.util.sendEmail
import app.main.util.setTextOrHide
import app.main.util.show
import com.lanvilor.android.network.model.SocialMediaType
import com.lanvilor.android.network.model.base.Attachment
import com.lanvilor.android.network.model.base.Link
import com.lanvilor.android.network.model.companies.SocialMedia
import com.lanvilor.android.network.model.startups.StartupAboutSectionResponse
import app.company.about.AttachmentsAdapter
import app.company.about.LinkListAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_startup_details_about.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class StartupAboutFragment : BaseFragment(), AttachmentsAdapter.OnAttachmentClickListener,
  LinkListAdapter.OnLinkClickListener {

  override val layoutId: Int = R.layout.fragment_startup_details_about

  override val needsInjection: Boolean = false

  /**
   * Created lazily on first access in onViewCreated with startupId as the Koin parameter, so the
   * arguments must already be set, as newInstance does.
   */
  private val viewModel: StartupDetailsAboutViewModel by viewModel {
    parametersOf(startupId)
  }

  /**
   * The adapters are fields, so they outlive each view; the fragment itself is the click listener
   * for both.
   */
  private val attachmentsAdapter: AttachmentsAdapter = AttachmentsAdapter(this)

  private val linksAdapter: LinkListAdapter = LinkListAdapter(this)

  val startupId: Int
    get() = arguments?.getInt(EXTRA_STARTUP_ID) ?: 0

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs on every view creation, so a recreated view sends a new request, while the behaviour
    // subjects replay the last state and response to the new subscriptions.
    viewModel.loadAbout()
    setupViews()
    subscribeToViewModel()
  }

  override fun onDestroyView() {
    // Detaching the field-held adapters before teardown stops them from keeping references to the
    // destroyed RecyclerViews.
    attachmentsRecyclerView.adapter = null
    linksRecyclerView.adapter = null
    super.onDestroyView()
  }

  private fun setupViews() {
    attachmentsRecyclerView.layoutManager = LinearLayoutManager(requireContext()).apply {
      orientation = LinearLayoutManager.HORIZONTAL
    }
    attachmentsRecyclerView.adapter = attachmentsAdapter
    linksRecyclerView.layoutManager = LinearLayoutManager(requireContext()).apply {
      orientation = LinearLayoutManager.HORIZONTAL
    }
    linksRecyclerView.adapter = linksAdapter

    // Each handler reads the row's text at tap time, so it uses whatever bindResponse last set.
    addressIconTextView.setOnClickListener { context?.openMap(addressIconTextView.text) }
    phoneIconTextView.setOnClickListener { context?.dialNumber(phoneIconTextView.text) }
    websiteIconTextView.setOnClickListener { context?.openUrl(websiteIconTextView.text) }
    emailIconTextView.setOnClickListener { context?.sendEmail(emailIconTextView.text) }
  }

  private fun subscribeToViewModel() {
    // Subscriptions end at DESTROY_VIEW, so no callback touches the synthetic views after they are
    // gone.
    viewModel.stateObservable.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
        .subscribe { handleState(it) }
    viewModel.responseObservable.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
        .subscribe { bindResponse(it) }
  }

  private fun handleState(state: UiState) {
    // Only Offline and Content react; Loading and Done change nothing here. Content is what the
    // view model emits for non-network failures, hence the error dialog.
    when (state) {
      is UiState.Offline -> showDefaultError()
      is UiState.Content -> showErrorDialog()
    }
  }

  private fun bindResponse(response: StartupAboutSectionResponse) {
    addressIconTextView.setTitleOrHideIfEmpty(response.address)
    phoneIconTextView.setTitleOrHideIfEmpty(response.phone)
    emailIconTextView.setTitleOrHideIfEmpty(response.email)
    websiteIconTextView.setTitleOrHideIfEmpty(response.website)
    // A raisedAmount of 40 becomes the text "40%".
    startupDetailsAboutRaisedAmountText.setTextOrHide("${response.raisedAmount}%")
    startupDetailsAboutCurrencyText.setTextOrHide(response.currency.symbol)
    startupDetailsAboutCategoryText.setTextOrHide(response.startupCategories.firstOrNull()?.name
        ?: "")
    headerTextView.setTextOrHide(response.title)
    contentTextView.setTextOrHide(response.description)
    bindAttachments(response.attachments)
    bindLinks(response.links)
    bindSocialMedia(response.socialMedia)
  }

  private fun bindAttachments(attachments: List<Attachment>) {
    if (attachments.isEmpty()) {
      attachmentsRecyclerView.hide()
      staticAttachmentsTextView.hide()
      contentDividerAttachments.hide()
      return
    }
    // With three attachments the header is formatted from R.string.attachments with 3.
    staticAttachmentsTextView.text = getString(R.string.attachments, attachments.size)
    attachmentsAdapter.setAttachments(attachments)
  }

  private fun bindLinks(links: List<Link>) {
    if (links.isEmpty()) {
      linksRecyclerView.hide()
      staticLinksTextView.hide()
      contentDividerLinks.hide()
      return
    }
    staticLinksTextView.text = getString(R.string.links, links.size)
    linksAdapter.setLinks(links)
  }

  private fun bindSocialMedia(socialMedia: List<SocialMedia>) {
    // Entries with a null or empty url are skipped, and types match the enum names ignoring case,
    // so "FACEBOOK" counts as Facebook. If two entries share a type, the later url ends up in the
    // listener.
    socialMedia.forEach {
      if (!it.url.isNullOrEmpty()) {
        if (it.type.toLowerCase() == SocialMediaType.Facebook.name.toLowerCase()) {
          facebookImageButton.show()
          facebookImageButton.setOnClickListener { view -> context?.openUrl(it.url) }
        }
        if (it.type.toLowerCase() == SocialMediaType.Twitter.name.toLowerCase()) {
          twitterImageButton.show()
          twitterImageButton.setOnClickListener { view -> context?.openUrl(it.url) }
        }
        if (it.type.toLowerCase() == SocialMediaType.LinkedIn.name.toLowerCase()) {
          linkedInImageButton.show()
          linkedInImageButton.setOnClickListener { view -> context?.openUrl(it.url) }
        }
      }
    }
    // Hide the social section when none of the buttons became visible
    if (facebookImageButton.visibility != View.VISIBLE &&
        twitterImageButton.visibility != View.VISIBLE &&
        linkedInImageButton.visibility != View.VISIBLE
    ) {
      socialIconsBackgroundView.hide()
      contentDividerSocial.hide()
    }
  }

  /**
   * Both list callbacks open the item's url and do nothing while context is null.
   */
  override fun onAttachmentClick(item: Attachment) {
    context?.openUrl(item.url)
  }

  override fun onLinkClick(item: Link) {
    context?.openUrl(item.url)
  }

  companion object {

    private const val EXTRA_STARTUP_ID = "extra_startup_id"

    /**
     * Keeping the id in the arguments bundle lets it survive fragment recreation, where startupId
     * reads it back; without arguments startupId yields 0.
     */
    fun newInstance(startupId: Int): StartupAboutFragment {
      return StartupAboutFragment().apply {
        arguments = Bundle().apply {
          putInt(EXTRA_STARTUP_ID, startupId)
        }
      }
    }
  }
}
