/*
 * GeneratedAppGlideModuleImpl returns this factory from getRequestManagerFactory, so the request
 * managers Glide builds come from build.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.lanvilor.android.app.di.modules.GlideRequests;

/**
 * Makes every RequestManager a GlideRequests, as Glide's annotation processor would.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
      Context context) {
    // Glide's own lifecycle, tree node and context are passed through unchanged.
    return new GlideRequests(glide, lifecycle, treeNode, context);
  }
}
