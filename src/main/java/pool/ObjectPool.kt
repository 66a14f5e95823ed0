package pool

import androidx.recyclerview.widget.ConcatAdapter

/** The ConcatAdapter configuration a page list is made with (kind 2: the default one, view types isolated per adapter). */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun ObjectPool(kind: Int): ConcatAdapter.Config = ConcatAdapter.Config.DEFAULT
