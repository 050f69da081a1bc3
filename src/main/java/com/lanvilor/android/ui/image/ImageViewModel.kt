/*
 * An empty view model that supplies the type ImageActivity needs.
 */
package com.lanvilor.android.ui.image

import ui.base.viewmodel.BaseViewModel

class ImageViewModel : BaseViewModel()
