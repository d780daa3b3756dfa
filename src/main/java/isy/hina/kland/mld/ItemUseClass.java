/*
 * Builds an item-use panel over a host scene: a dark backdrop, three item slots, name and
 * description texts, and use and cancel buttons. `set` attaches everything and shows the non-empty
 * slots from `pd.items`. The host routes touches to `MyTouchEvent`, where releasing a slot selects
 * it and fills the texts through `setText`. The use button adds to the item's counter and empties
 * the slot, while cancel only closes the panel. Both call `det`.
 */
package isy.hina.kland.mld;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

/* Class<br>
 * アイテム使用時の説明表示と使用処理をまとめたクラス
 */
public class ItemUseClass{
	private final String fn = "itemuse";

	/**
	 * `set` switches to MAIN; touch-downs are checked only in MAIN.
	 */
	private enum PHASE {WAIT,NONE,MAIN};
	private PHASE phase = PHASE.NONE;

	private KeyListenScene sc;
	private MultiSceneActivity ma;
	private GameData gd;
	private PlayerData pd;

	private Rectangle rect;
	private Text text_name;//アイテム名
	private Text text_info;//アイテムの解説文
	/**
	 * Slot i mirrors `pd.items[i]`; the stored item id is used as the tile index.
	 */
	private BTanisp[] items = new BTanisp[3];//お菓子
	private BTsprite bt_use;//使うボタン
	private BTsprite bt_cancel;//やめるボタン


	/**
	 * -1 means no slot is chosen yet, so the use button stays hidden and is never touch-checked.
	 */
	private int selnum;

	private int ZTAG_BASE;


	/**構築する際の流れ<br>
	 *　インスタンス作成<br>
	 * 　　→set()<br>
	 *　　　　→setText()<br>
	 *　　　　　→MyTouchEvent()<br>
	 *　　　　→det()<br>
	 **/

	public ItemUseClass(KeyListenScene psc,int ZTAG){
		this.sc = psc;
		this.ma = sc.getBaseActivity();
		this.gd = sc.gd;
		this.pd = sc.pd;

		this.ZTAG_BASE = ZTAG;


		rect = new Rectangle(0, 0, 480, 800,ma.getVertexBufferObjectManager());
		rect.setColor(0, 0, 0);
		rect.setAlpha(0.9f);
		rect.setZIndex(ZTAG_BASE);

		for(int i=0;i<3;i++){
			items[i] = sc.getbtanisp("kuji","okasi",3,2);
			// Centres the slots at x=120, 240 and 360.
			items[i].setPosition(120*(i+1)-items[i].getWidth()/2f,100);
			items[i].setZIndex(ZTAG_BASE+1);
		}

		text_name = sc.getTEXT_C(gd.font_30, 20);
		text_name.setPosition(240f-text_name.getWidth()/2f, 240f);
		text_name.setColor(1, 1, 1);

		text_info = sc.getTEXT_C(gd.font_24, 100);
		text_info.setPosition(240-text_info.getWidth()/2f, 280f);
		text_info.setColor(1, 1, 1);

		bt_use = sc.getCommonbtsp("bt_use");
		bt_use.setPosition(120f-bt_use.getWidth()/2f, 420f);
		bt_use.setVisible(false);

		bt_cancel = sc.getCommonbtsp("bt_cancel");
		bt_cancel.setPosition(360f-bt_cancel.getWidth()/2f, 420f);

		selnum = -1;
	}


	public void set(){
		phase = PHASE.MAIN;
		selnum = -1;

		sc.attachChild(rect);

		text_name.setText("");
		text_info.setText("");
		sc.attachChild(text_name);
		sc.attachChild(text_info);

		bt_use.setVisible(false);
		sc.attachChild(bt_use);
		sc.attachChild(bt_cancel);

		for(int i=0;i<3;i++){
			// An entry of -1 marks an empty slot; it is still attached but hidden.
			if(pd.items[i]!=-1){
				items[i].setCurrentTileIndex(pd.items[i]);
				items[i].setVisible(true);
			}else{
				items[i].setVisible(false);
			}

			sc.attachChild(items[i]);
		}
	}


	public void setText(){
		// The item id in the chosen slot indexes `gd.id` for both the name and the description.
		text_name.setText(gd.id[pd.items[selnum]].name);
		text_name.setPosition(240f-text_name.getWidth()/2f, 240f);

		text_info.setText(gd.id[pd.items[selnum]].info);
		text_info.setPosition(240-text_info.getWidth()/2f, 280f);

		bt_use.setVisible(true);
	}

	public void det(){
		sc.detachChild(rect);

		sc.detachChild(text_name);
		sc.detachChild(text_info);

		// Buttons are reset before being detached, so a reopened panel starts fresh.
		bt_use.scReset();
		bt_cancel.scReset();

		sc.detachChild(bt_use);
		sc.detachChild(bt_cancel);

		for(int i=0;i<3;i++)
			sc.detachChild(items[i]);
	}

	public boolean MyTouchEvent(TouchEvent pte){
		if(pte.getAction()==TouchEvent.ACTION_DOWN){
			if(phase == PHASE.MAIN){
				for(int i=0;i<3;i++){
					if(pd.items[i]!=-1)
						items[i].checkTouch();
				}

				// The use button can be pressed only after a slot has been selected.
				if(selnum!=-1)
					bt_use.checkTouch();
				bt_cancel.checkTouch();
			}
		}else if(pte.getAction()==TouchEvent.ACTION_UP||pte.getAction()==TouchEvent.ACTION_CANCEL){
			for(int i=0;i<3;i++){
				if(items[i].checkRelease()){
					selnum=i;
					setText();
				}
			}

			if(bt_use.checkRelease()){

				// Adds twice the item's `time` to its counter; a `time` of 30 adds 60. The slot is
				// then emptied with -1.
				pd.countItem[pd.items[selnum]] += gd.id[pd.items[selnum]].time*2;
				pd.items[selnum] = -1;

				det();
				// True means the panel has closed; false means it is still open.
				return true;
			}else if(bt_cancel.checkRelease()){
				det();
				return true;
			}
		}

		return false;
	}


}
