/*
 * Draws the menu's open levels side by side as columns of rows. Each call eases every level's x, y
 * and z offsets one step toward targets set by stack depth and the selected item, so repeated
 * draws animate navigation. Only the last two levels in the stack get rows drawn, and rows fade
 * with distance from the selection.
 */
package com.galbetor.dronevr;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.util.List;

import com.galbetor.foundation.graphics.FontLoader;

public class TreeRenderer {
	private TreeNodeView rowView;
	public Boolean visible=true;	
	public MenuItem root;
	public float scrollOffset;
	
	public TreeRenderer(FontLoader font) {
		rowView=new TreeNodeView(font);
		rowView.borderColor=Color.GREEN;
		rowView.fillColor		=ColorUtils.setAlphaComponent(Color.BLACK, 0x80);
		rowView.selectedFillColor	=Color.BLUE;
	}

	public void setRoot(MenuItem root) {
		this.root=root;
	}

	public void setViewMatrix(float m[]) {
		rowView.setViewMatrix(m);
	}
	public void setProjectionMatrix(float m[]) {
		rowView.setProjectionMatrix(m);
	}
	
	
	public void draw(float x, float y, float z, float w, float h) {
		if(root==null) return;
		
		// Ten rows fill the height.
		final float rowHeight=h/10;
		
		// Static field, so this setting affects every MenuItem, not only this tree.
		MenuItem.depthOffset=-10;
		List<MenuItem> levels=root.getStack();
		// Locks on the levels list so it is not changed while iterated; the list is fetched again
		// inside, so getStack must keep returning this same instance.
		synchronized(levels) {
			
			// Shifts left by one column pitch (1.2 w) per level below the root; with three levels
			// and w 1 the target is -2.4, reached in steps of 0.2.
			final float targetX=-(root.getStack().size()-1)*w*1.2f;
			root.offsetX+=Math.signum(targetX-root.offsetX)*(w/5);

			int level=root.getStack().size()-1;
			x+=root.offsetX;
			for(MenuItem s:levels) {
				
				final int selectedIndex;
				if(s.getSelectedOption()!=null) {
					selectedIndex=s.getSelectedOption().getIndex();
					final float targetY=-(selectedIndex)*rowHeight;
					// Moves a fifth of the remaining gap each call, easing toward the selected
					// row's offset.
					s.offsetY+=Math.signum(targetY-s.offsetY)*Math.abs(targetY-s.offsetY)/5;
				}
				else selectedIndex=0;
				
				// Level counts down from size - 1, so earlier levels sit further back in z and are
				// skipped by level<2.
				final float targetZ=level*-10f;
				s.offsetZ+=Math.signum(targetZ-s.offsetZ)*2f;
				
				if(level<2) {
					float rowY=y;
					for(MenuItem s2:s.getChildren()) {
						if(s2.isActive()) {
							// 230 minus 30 per index away from the selection: a neighbor gets 200,
							// seven away gets 20, eight or more gets 0.
							final int rowAlpha=Math.max(0xe6-Math.abs(selectedIndex-s2.getIndex())*0x1e, 0);
							
							rowView.alpha=rowAlpha;
							rowView.borderColor=ColorUtils.setAlphaComponent(Color.GREEN, rowAlpha);
							rowView.fillColor	=ColorUtils.setAlphaComponent(Color.BLACK, rowAlpha);
							rowView.selectedFillColor	=Color.BLUE;
							rowView.node=s2;
							rowView.selected=s2.isSelected();
							rowView.drawRow(x, rowY+s.offsetY, z+s.offsetZ, w, rowHeight);
							rowY+=rowHeight;
						}
					}
				}

				
				x+=w*1.2f;
				--level;
			}
		}
	}
}
