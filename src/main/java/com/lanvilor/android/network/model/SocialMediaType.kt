/*
 * Three social networks as plain constants, with no associated data.
 */
package com.lanvilor.android.network.model

enum class SocialMediaType {
    Facebook, Twitter, LinkedIn
};
