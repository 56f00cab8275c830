/*
 * Recycles walls, but a free wall is reused only when it matches the requested template. get tries
 * that search first, falls back to the factory, and then records the wall in the using list. free
 * hides a wall and moves it to the free list for a later matching request.
 */
package com.gartavo.rope.level.pool;

import com.gartavo.rope.level.Wall;
import com.gartavo.rope.level.WallFactory;
import com.gartavo.rope.level.WallTemplate;

import java.util.ArrayList;
import java.util.Iterator;

public class WallPool {
	/** 空闲队列 */
	ArrayList<Wall> free = new ArrayList<Wall>();

	/** 使用中队列 */
	ArrayList<Wall> using = new ArrayList<Wall>();

	private WallFactory wallFactory;

	public WallPool(WallFactory f) {
		wallFactory = f;
	}

	public Wall get(WallTemplate template) {
		Wall obj;
		if (free.isEmpty()) {
			obj = newObject(template);
		} else {
			obj = reuseObject(template);
		}
		// reuseObject returns null when no free wall matches, so a non-empty free list can still
		// lead to creating a new wall.
		if(null == obj){
			obj = newObject(template);
		}
		using.add(obj);
		return obj;
	}

	/**
	 * 重复使用墙壁
	 */
	protected Wall reuseObject(WallTemplate template) {
		Iterator<Wall> it = free.iterator();
		Wall obj = null;
		while (it.hasNext()) {
			obj = it.next();
			// The first free wall for which same(template) holds is taken; later matches stay in
			// the list.
			if (obj.same(template)) {
				free.remove(obj);
				obj.reset(template);
				obj.setVisible(true);
				// The method returns right after removing from the list, so the iterator is never
				// advanced again after the list has changed.
				return obj;
			}
		}
		return null;
	}

	/**
	 * 创建新的墙壁
	 */
	protected Wall newObject(WallTemplate template) {

		Wall obj = wallFactory.createWall(template);
		return obj;
	}

	/**
	 * 释放墙壁
	 */
	public boolean free(Wall to) {
		// A wall that is already free is left as it is and reported as success.
		if (free.contains(to)) {
			return true;
		} else {
			boolean remove = using.remove(to);
			boolean add = free.add(to);
			to.setVisible(false);
			// The result is false only when the wall was not in using, since add always returns
			// true.
			return remove & add;
		}
	}

	public ArrayList<Wall> getFreeList() {
		return free;
	}

	public ArrayList<Wall> getUsingList() {
		return using;
	}

}
