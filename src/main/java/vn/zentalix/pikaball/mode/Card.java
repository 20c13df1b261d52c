/*
 * Pairs an image with an integer card type; xCard looks up its entry in AppContext.allCard by type
 * and draws that image.
 */
package vn.zentalix.pikaball.mode;

import vn.zentalix.pikaball.framework.xImage;

public class Card {

	private int TypeCard ;
	private xImage item;
	public Card(xImage item,int Id){
		this.item = item;
		this.TypeCard = Id;
	}
	public int getTypeCard() {
		return TypeCard;
	}
	public void setTypeCard(int iD) {
		TypeCard = iD;
	}
	public xImage getItem() {
		return item;
	}
	public void setItem(xImage item) {
		this.item = item;
	}
}
