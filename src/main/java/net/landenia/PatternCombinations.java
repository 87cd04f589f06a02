/*
 * Computes in the constructor every way to choose r elements from a list without regard to order,
 * storing each as a new list in combinations. next and hasNext walk one iterator over that stored
 * list, and iterator() returns that same iterator, so all of them share one cursor and the
 * combinations can be walked only once.
 */
package net.landenia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 組み合わせを求めます。
 * 
 * 
 * @param <T>
 */
public class PatternCombinations<T> implements Iterator {

	/** 要素リスト。 */
	private List<T> list;

	/** 抽出した要素のインデックスリスト。 */
	private int index[] = null;

	/** 抽出済みフラグリスト。 */
	private boolean visited[] = null;

	/** 抽出数。 */
	private int r;

	/** 組み合わせリスト。 */
	private List<List<T>> combinations = null;

	private Iterator<List<T>> iterator;

	public PatternCombinations(List<T> list, int r) {

		this.list = list;
		this.index = new int[r];
		this.visited = new boolean[list.size()];
		combinations = new ArrayList<List<T>>();
		this.r = r;
		compute(0);
		iterator = combinations.iterator();
	}

	/**
	 * 再帰的にリストから抽出します。
	 * 
	 * @param depth
	 *            組み合わせの桁
	 */
	private void compute(int depth) {

		// r = 0 yields one empty combination; an r larger than the list yields none.
		if (depth == r) {

			List<T> combination = new ArrayList<T>();
			for (int i = 0; i < index.length; i++) {
				combination.add(list.get(index[i]));
			}
			combinations.add(combination);
			return;
		}

		for (int i = 0; i < list.size(); i++) {

			// Requiring each index to exceed the previous one keeps indices strictly increasing,
			// so every set appears once, in lexicographic order: for [A, B, C] and r = 2 the
			// results are AB, AC, BC.
			if (depth == 0 || (visited[i] == false && index[depth - 1] < i)) {

				visited[i] = false;
				index[depth] = i;
				compute(depth + 1);
				visited[i] = false;
			}
		}
	}

	/**
	 * 組み合わせリストを取得します。
	 * 
	 * @return
	 */
	public List<List<T>> getCombinations() {
		return combinations;
	}

	/**
	 * 組み合わせの数を取得します。
	 * 
	 * @return
	 */
	public int count() {
		return combinations.size();
	}

	@Override
	public void remove() {
	}

	@Override
	public List<T> next() {
		return iterator.next();
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Iterator<List<T>> iterator() {

		return iterator;
	}

}
