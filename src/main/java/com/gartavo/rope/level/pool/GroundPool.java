/*
 * Recycles ground actors through two lists: get takes one from the free list, or builds one with
 * the factory when that list is empty, and then records it in the using list. free moves an actor
 * back to the free list and hides it. Each get should be paired with one free, or the using list
 * keeps growing.
 */
package com.gartavo.rope.level.pool;

import com.gartavo.rope.level.GroundActor;
import com.gartavo.rope.level.GroundFactory;
import com.gartavo.rope.level.GroundTemplate;

import java.util.ArrayList;

public class GroundPool {

	/** 空闲队列 */
	ArrayList<GroundActor> free = new ArrayList<GroundActor>();
	/** 使用中队列 */
	ArrayList<GroundActor> using = new ArrayList<GroundActor>();

	GroundFactory groundFactory;

	public GroundPool(GroundFactory f) {
		groundFactory = f;
	}

	/**
	 * Whichever branch supplies the actor, it is appended to using, so the pool tracks every actor
	 * it has handed out.
	 */
	public GroundActor get(GroundTemplate template) {
		GroundActor obj;
		if (free.isEmpty()) {
			obj = newObject(template);
		} else {
			obj = reuseObject(template);
		}
		using.add(obj);
		return obj;
	}

	/**
	 * 重复使用地面
	 */
	protected GroundActor reuseObject(GroundTemplate template) {
		// 从列表获得地面对象，更新其属性，重新显示
		GroundActor object = free.remove(free.size() - 1);
		// The last element is taken because removing from the end of an ArrayList shifts nothing;
		// the freed actor is then moved and resized to the template's position and tile size.
		object.reset(template.x, template.y, template.tileWidth,
				template.tileHeight);
		object.setVisible(true);
		return object;
	}

	/**
	 * 创建新的地面
	 */
	protected GroundActor newObject(GroundTemplate template) {
		GroundActor obj = groundFactory.createObject(template);
		return obj;
	}

	/**
	 * 释放地面
	 */
	public boolean free(GroundActor to) {
		// An actor that is already free is reported as success without being added a second time.
		if (free.contains(to)) {
			return true;
		} else {
			boolean remove = using.remove(to);
			boolean add = free.add(to);
			to.setVisible(false);
			// ArrayList.add always returns true, so the result is false only when the actor was
			// not in using.
			return remove & add;
		}
	}

	public ArrayList<GroundActor> getFreeList() {
		return free;
	}

	public ArrayList<GroundActor> getUsingList() {
		return using;
	}

}
