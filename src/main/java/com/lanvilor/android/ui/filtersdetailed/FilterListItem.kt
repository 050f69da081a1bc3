/*
 * Describes the rows of a filter list as a sealed hierarchy of four row kinds that can travel
 * through a Parcel, for example inside an Intent. Each kind writes its fields in a fixed order in
 * writeToParcel and reads them back in that same order in its Parcel constructor. Enums are stored
 * by name. SeeMore nests other rows, so it writes a count followed by each child as its own
 * Parcelable. Because the class is sealed, a when over its subtypes, as in getItemViewType, must
 * handle every kind.
 */
package com.lanvilor.android.ui.filtersdetailed

import android.os.Parcel
import android.os.Parcelable
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.companies.filters.RangeType

sealed class FilterListItem(): Parcelable {

    /**
     * Every row exposes a title and a type; Range and SeeMore derive one of them instead of taking
     * it as a constructor argument.
     */
    abstract val title: String
    abstract val type: FilterType

    data class SectionHeader(override val title: String,
                             override val type: FilterType) : FilterListItem() {

        /**
         * Reads the title and then the type name, mirroring writeToParcel. FilterType.valueOf
         * throws IllegalArgumentException if the stored name is not a current constant, so
         * renaming a FilterType constant breaks parcels written before the rename.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                FilterType.valueOf(parcel.readString()))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(type.name)
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which the Android
         * framework looks up to rebuild the object.
         */
        companion object CREATOR : Parcelable.Creator<SectionHeader> {
            override fun createFromParcel(parcel: Parcel): SectionHeader {
                return SectionHeader(parcel)
            }

            override fun newArray(size: Int): Array<SectionHeader?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Filter(override val title: String, override val type: FilterType,
                      val id: Int) : FilterListItem(){

        /**
         * The order is title, type name, id. It must match writeToParcel exactly, because Parcel
         * fields are read by position, not by key.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                FilterType.valueOf(parcel.readString()),
                parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(type.name)
            parcel.writeInt(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel): Filter {
                return Filter(parcel)
            }

            override fun newArray(size: Int): Array<Filter?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Range(override val type: FilterType,
                     val inputType: InputType,
                     val rangeType: RangeType,
                     val id: Int) : FilterListItem(){

        /**
         * Not parcelled: writeToParcel skips the title, and it is recomputed from rangeType
         * whenever a Range is constructed, including from a Parcel.
         */
        override val title = rangeType.getTitle()

        /**
         * Reads the type, input type and range type by name, then the id, in the order
         * writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
                FilterType.valueOf(parcel.readString()),
                InputType.valueOf(parcel.readString()),
                RangeType.valueOf(parcel.readString()),
                parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {

            parcel.writeString(type.name)
            parcel.writeString(inputType.name)
            parcel.writeString(rangeType.name)
            parcel.writeInt(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Range> {
            override fun createFromParcel(parcel: Parcel): Range {
                return Range(parcel)
            }

            override fun newArray(size: Int): Array<Range?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SeeMore(override val title: String,
                       val filters: List<FilterListItem>,
                       val filterListType: FilterListType
    ) : FilterListItem(){

        /**
         * Taken from the first child, so a SeeMore whose first child has type X reports X. An
         * empty filters list falls back to FilterType.RELATION.
         */
        override val type = filters.firstOrNull()?.type ?: FilterType.RELATION

        /**
         * Reads the child count, then that many Parcelables using this class's class loader.
         * Children may be any FilterListItem kind, including another SeeMore.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                ArrayList<FilterListItem>().also { filtersList ->
                    repeat(parcel.readInt()) { _ ->
                        filtersList.add(parcel.readParcelable(SeeMore::class.java.classLoader)!!)
                    }
                },
                FilterListType.valueOf(parcel.readString()))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            // The count goes before the children so the reader knows how many readParcelable calls
            // to make. For two children the parcel holds the title, 2, child one, child two, then
            // the list type name.
            parcel.writeInt(filters.size)
            filters.forEach {
                parcel.writeParcelable(it, flags)
            }
            parcel.writeString(filterListType.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SeeMore> {
            override fun createFromParcel(parcel: Parcel): SeeMore {
                return SeeMore(parcel)
            }

            override fun newArray(size: Int): Array<SeeMore?> {
                return arrayOfNulls(size)
            }
        }
    }
}
