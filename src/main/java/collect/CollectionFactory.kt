package collect

import com.google.common.collect.ImmutableList

object CollectionFactory {
    @JvmStatic
    fun <T> newListBuilder(): ImmutableList.Builder<T> = ImmutableList.builder()
}
