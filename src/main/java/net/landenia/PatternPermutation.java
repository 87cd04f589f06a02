/*
 * Steps through the orderings of an element array by permuting an index array in place. The caller
 * reads getTarget, then calls next, and repeats until next returns false.
 */
package net.landenia;

import java.util.Arrays;

/**
 * 順列を求めます。
 * 
 * 最初の並びは渡された順で、nextを呼ぶたびに次の並びへ進みます（要素の位置による辞書順）。
 * 
 * @param <T>
 */
public class PatternPermutation<T> {

	/** 要素の配列。 */
	private T[] elements;

	/** 現在の並びの要素位置。 */
	private int[] index;

	public PatternPermutation(T[] elements) {
		this.elements = elements;
		this.index = new int[elements.length];
		for (int i = 0; i < index.length; i++) {
			index[i] = i;
		}
	}

	/**
	 * 現在の並びを取得します。
	 * 
	 * @return 現在の並び
	 */
	public T[] getTarget() {
		// Copying gives a new T[] of the right runtime type, which a generic array creation
		// cannot; every slot is then overwritten.
		T[] target = Arrays.copyOf(elements, elements.length);
		for (int i = 0; i < index.length; i++) {
			target[i] = elements[index[i]];
		}
		return target;
	}

	/**
	 * 次の並びへ進めます。
	 * 
	 * @return すべての並び（n!通り）を返し終えた場合false
	 */
	public boolean next() {
		// 右から見て初めて昇順になっている位置を探す
		int i = index.length - 2;
		// Indices are distinct, so the strict comparison finds the pivot. For [0,2,1] it stops at
		// i=0.
		while (i >= 0 && index[i] > index[i + 1]) {
			i--;
		}
		// Zero or one element also lands here at once, so such an array yields only its starting
		// order.
		if (i < 0) {
			return false;
		}
		// その位置より大きい値のうち最も右のものと入れ替え、残りを昇順に戻す
		int j = index.length - 1;
		// A match always exists, because index[i] < index[i+1]. For [0,2,1], j=2; the swap gives
		// [1,2,0] and reversing the tail gives [1,0,2].
		while (index[j] < index[i]) {
			j--;
		}
		swap(i, j);
		for (int l = i + 1, r = index.length - 1; l < r; l++, r--) {
			swap(l, r);
		}
		return true;
	}

	private void swap(int i, int j) {
		int temp = index[i];
		index[i] = index[j];
		index[j] = temp;
	}
}
