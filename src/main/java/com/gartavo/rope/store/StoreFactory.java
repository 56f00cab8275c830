/*
 * A factory interface whose single method produces a new T.
 */
package com.gartavo.rope.store;

public interface StoreFactory<T> {
	T createObject();
}
