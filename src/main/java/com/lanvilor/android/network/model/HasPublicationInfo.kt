/*
 * Contract for publication and issuer details, where description, publishAt and issuerType may be
 * null and the rest must not.
 */
package com.lanvilor.android.network.model

import com.lanvilor.android.network.model.relations.Relation

interface HasPublicationInfo {

    val description: String?
    val title: String
    val publishAt: Long?
    val logoUrl: String
    val issuerName: String
    val issuerId: Int
    val issuerType: IssuerType?
    val userGroup: Set<Relation>

}
