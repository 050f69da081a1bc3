/*
 * Gives Gson the full generic type Set<Relation> for AppPreferences.userRelations.
 */
package com.lanvilor.android.app

import com.google.gson.reflect.TypeToken
import com.lanvilor.android.network.model.relations.Relation

class RelationSetToken : TypeToken<Set<Relation>>()
