/*
 * One weighted value with its insertion sequence, pooled and reused by SlidingPercentile.
 */
package app.scheduler;

// 单个采样数据：序号、权重和值。
public final class Sample {
    public int sequence;
    public int weight;
    public float value;
}
