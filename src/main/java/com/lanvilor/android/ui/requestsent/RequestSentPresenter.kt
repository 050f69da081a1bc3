/*
 * Presenter type named by the confirmation screen; it adds no members to BaseViewModel.
 */
package com.lanvilor.android.ui.requestsent

import com.lanvilor.android.app.AppPreferences
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel

class RequestSentPresenter(configuration: AppPreferences, networkManager: ApiServiceFacade) : BaseViewModel()
