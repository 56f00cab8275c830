/*
 * Recycles props the same way the other pools do. get reuses the most recently freed prop, or has
 * the factory create one when none is free, and adds it to the using list. free hides a prop and
 * moves it from the using list to the free list.
 */
package com.gartavo.rope.level.pool;

import com.gartavo.rope.level.Prop;
import com.gartavo.rope.level.PropFactory;
import com.gartavo.rope.level.PropTemplate;

import java.util.ArrayList;

public class PropPool {

	/** 空闲队列 */
	ArrayList<Prop> free = new ArrayList<Prop>();
	/** 使用中队列 */
	ArrayList<Prop> using = new ArrayList<Prop>();

	private PropFactory propFactory;

	public PropPool(PropFactory f) {
		propFactory = f;
	}

	public Prop get(PropTemplate template) {
		Prop obj;
		if (free.isEmpty()) {
			obj = newObject(template);
		} else {
			obj = reuseObject(template);
		}
		using.add(obj);
		return obj;
	}

	/**
	 * 重复使用道具
	 */
	protected Prop reuseObject(PropTemplate template) {
		// 从列表获得道具对象，更新其属性，重新显示
		Prop object = free.remove(free.size() - 1);
		// Unlike the ground pool, the whole template is passed on, so the prop itself decides
		// which fields to refresh.
		object.reset(template);
		object.setVisible(true);
		return object;
	}

	/**
	 * 创建新的道具
	 */
	protected Prop newObject(PropTemplate template) {
		Prop obj = propFactory.createProp(template);
		return obj;
	}

	/**
	 * 释放道具
	 */
	public boolean free(Prop to) {
		// A second free call on the same prop is ignored and still returns true.
		if (free.contains(to)) {
			return true;
		} else {
			boolean remove = using.remove(to);
			boolean add = free.add(to);
			to.setVisible(false);
			// Because add always succeeds, this is false only when the prop was not in using.
			return remove & add;
		}
	}

	public ArrayList<Prop> getFreeList() {
		return free;
	}

	public ArrayList<Prop> getUsingList() {
		return using;
	}

}
