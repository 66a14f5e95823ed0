/*
 * Holds weighted samples whose total weight is capped at the most recent 2000 and returns their
 * weighted median. The samples live in one list that is re-sorted lazily: by sequence before an
 * add, so the oldest sits at the front for trimming, and by value before a median query. sortMode
 * records the current order, so consecutive calls of the same kind skip sorting. Up to five
 * removed Sample objects are kept for reuse.
 */
package app.scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// 滑动窗口百分位数计算
public final class SlidingPercentile {
    // 按序号排序的比较器
    public static final Comparator<Sample> INDEX_COMPARATOR = (a, b) -> a.sequence - b.sequence;
    // 按值排序的比较器
    public static final Comparator<Sample> VALUE_COMPARATOR = (a, b) -> Float.compare(a.value, b.value);
    // Sample对象池
    public final Sample[] pool = new Sample[5];
    // 采样数组
    public final ArrayList samples = new ArrayList();
    // 当前排序方式：1 按序号，0 按值，-1 未排序
    public int sortMode = -1;
    /**
     * Sum of the weights in samples, held at or below 2000 after every add.
     */
    public int totalWeight;
    /**
     * Source of each sample's sequence; it only increases.
     */
    public int nextIndex;
    // Sample对象池指针
    public int poolSize;

    // 添加一个权重为 weight 的采样值到数据结构中
    public final void addSample(float value, int weight) {
        // 如果当前排序状态不是按索引排序，则按索引排序
        if (this.sortMode != 1) {
            Collections.sort(this.samples, INDEX_COMPARATOR);
            this.sortMode = 1;
        }

        // 从对象池中获取 Sample 对象
        Sample sample;
        if (this.poolSize > 0) {
            sample = this.pool[--this.poolSize];
        } else {
            sample = new Sample();
        }

        // 设置样本的索引、权重和值
        sample.sequence = this.nextIndex++;
        sample.weight = weight;
        sample.value = value;

        // 将样本加入采样列表，并更新总权重
        this.samples.add(sample);
        this.totalWeight += weight;

        // 如果总权重超过 2000，则移除多余的样本
        int maxWeight = 2000;
        while (true) {
            int sampleWeight;
            // The oldest samples are removed whole while their weight fits within the excess, and
            // the next one is trimmed by the remainder. E.g. at total 2300, an oldest weight of
            // 200 is dropped (total 2100), then a next weight of 500 becomes 400 (total 2000).
            int excess = this.totalWeight - maxWeight;
            if (excess <= 0) {
                break;
            }
            Sample topSample = (Sample)this.samples.get(0);
            sampleWeight = topSample.weight;
            if (sampleWeight <= excess) {
                this.totalWeight -= sampleWeight;
                this.samples.remove(0);

                int poolSize = this.poolSize;
                // Removed samples beyond the five pool slots are not kept.
                if (poolSize < 5) {
                    this.poolSize = poolSize + 1;
                    this.pool[poolSize] = topSample;
                }
            } else {
                topSample.weight = sampleWeight - excess;
                this.totalWeight -= excess;
                return;
            }
        }
    }

    public final float median() {
        if (this.sortMode != 0) {
            Collections.sort(this.samples, VALUE_COMPARATOR);
            this.sortMode = 0;
        }
        // Returns the first value, in ascending order, at which the cumulative weight reaches half
        // the total. E.g. values 1, 2, 3 with weights 1, 1, 2 give a half of 2, reached at value
        // 2. An empty list returns NaN.
        float midWeight = totalWeight * 0.5f;
        int accumulatedWeight = 0;
        //根据权重获取采样值
        for (int i = 0; i < samples.size(); i++) {
            Sample element = (Sample) samples.get(i);
            accumulatedWeight += element.weight;
            if (accumulatedWeight >= midWeight) {
                return element.value;
            }
        }
        return samples.isEmpty() ? Float.NaN : ((Sample) samples.get(samples.size() - 1)).value;
    }
}
