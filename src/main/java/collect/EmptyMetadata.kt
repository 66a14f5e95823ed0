package collect

/** An immutable list of built entries. */
typealias EmptyMetadata = com.google.common.collect.ImmutableList<Any>
