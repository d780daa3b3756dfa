/*
 * Shows a detail panel for the staff tent: paper, tent picture, description text and two buttons
 * slide in together from the right. A PHASE value gates touches: set moves NONE to ACTING, a 0.4 s
 * timer then enables MAIN, and det slides everything out and returns to NONE. In MAIN, releasing
 * the tent button saves all data, fades the screen to white and replaces the current scene with a
 * new TentScene. The close button calls det.
 */
package isy.hina.kland.mld;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class TentDetailClass {
	/**
	 * NONE means hidden, ACTING means sliding, MAIN accepts touches, MOVE means leaving for the
	 * tent scene; WAIT is left only through setCanTouch.
	 */
	private enum PHASE {
		WAIT, NONE, MAIN, MOVE, ACTING,
	}

	private int ZTAG_BASE;
	/**
	 * Every entity registered through setIEBOX is moved, attached and detached as one group.
	 */
	private IEntity[] iebox = new IEntity[20];
	private KeyListenScene sc;
	private GameData gd;
	private PlayerData pd;
	private MultiSceneActivity ma;

	private Sprite paper;
	private Sprite sp_tent;
	private BTsprite bt_batu;
	private BTsprite bt_tent;
	private Text text_detail;

	private PHASE phase = PHASE.NONE;
	/**
	 * Static, so the glyphs are prepared once per process however many panels are built.
	 */
	private static boolean fontLoaded = false;

	public TentDetailClass(final KeyListenScene sc, final int ZTAG_BASE) {
		this.sc = sc;
		this.ma = this.sc.getBaseActivity();
		this.gd = this.sc.gd;
		this.pd = this.sc.pd;
		this.ZTAG_BASE = ZTAG_BASE;

		this.paper = this.sc.getsp("map", "paper");
		this.paper.setZIndex(this.ZTAG_BASE);
		this.paper.setColor(0.8f, 0.8f, 1);
		this.setIEBOX(this.paper);
		this.sp_tent = this.sc.getsp("map", "tent");
		this.setIEBOX(this.sp_tent);
		this.text_detail = this.sc.getTEXT_C(this.gd.font_24, 100);
		this.text_detail.setColor(0.2f, 0.2f, 0.1f);
		this.text_detail.setZIndex(this.ZTAG_BASE + 1);
		this.setIEBOX(this.text_detail);
		this.bt_batu = this.sc.getbtsp("map", "batu");
		this.bt_batu.setZIndex(this.ZTAG_BASE + 2);
		this.setIEBOX(this.bt_batu);
		this.bt_tent = this.sc.getbtsp("map", "bt_tent");
		this.bt_tent.setZIndex(this.ZTAG_BASE + 2);
		this.setIEBOX(this.bt_tent);

		if (!TentDetailClass.fontLoaded) {

			// Prepares every glyph of the text that set later shows; this string must stay
			// identical to the one in setText.
			this.gd.font_24.prepareLetters("従業員用のテントです。\n新エリアを開放したり、\n遊園地を盛り上げるための\n経営戦略を立てたり、\nアイテムを獲得するための\nくじを引いたりできます。".toCharArray());

			TentDetailClass.fontLoaded = true;
		}
	}

	/** セットしたらtrue */
	public boolean set() {
		// Acts only from NONE, so calls made while the panel is showing or sliding return false
		// and change nothing.
		if (this.phase == PHASE.NONE) {
			// 移動しはじめます。
			this.phase = PHASE.ACTING;

			// 240 is half the 480-pixel width used by the fade rectangle; a paper 400 wide lands
			// at x = 240 - 200 = 40.
			this.paper.setPosition(240 - (this.paper.getWidth() / 2), 100);
			// Puts the close button at the paper's top-right corner, 5 px in from the right edge
			// and overlapping the top edge by 10 px.
			this.bt_batu.setPosition(this.paper.getX() + this.paper.getWidth() - this.bt_batu.getWidth() - 5, this.paper.getY() - this.bt_batu.getHeight() + 10);
			this.sp_tent.setPosition(240 - (this.sp_tent.getWidth() / 2), this.paper.getY() + 20);
			this.text_detail.setText("従業員用のテントです。\n新エリアを開放したり、\n遊園地を盛り上げるための\n経営戦略を立てたり、\nアイテムを獲得するための\nくじを引いたりできます。");
			this.text_detail.setPosition(240 - (this.text_detail.getWidth() / 2), this.paper.getY() + 230);
			this.bt_tent.setPosition(240 - (this.bt_tent.getWidth() / 2), this.paper.getY() + 400);

			for (int i = 0; i < this.iebox.length; i++) {
				if (this.iebox[i] != null) {
					// Each entity starts 480 px right of its final x and bounces into place; det
					// runs the reverse.
					this.iebox[i].registerEntityModifier(new MoveXModifier(0.4f, this.iebox[i].getX() + 480, this.iebox[i].getX(),
							EaseBounceOut.getInstance()));
					this.sc.attachChild(this.iebox[i]);
				}
			}

			// The 0.4 s delay matches the slide, so touches start only once the panel has settled.
			TimerHandler th = new TimerHandler(0.4f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					TentDetailClass.this.phase = PHASE.MAIN;
				}
			});
			this.sc.registerUpdateHandler(th);
			return true;
		}
		return false;
	}

	public void det() {
		// 退避させはじめます
		this.phase = PHASE.ACTING;

		for (int i = 0; i < this.iebox.length; i++) {
			if (this.iebox[i] != null) {
				this.iebox[i].registerEntityModifier(new MoveXModifier(0.4f, this.iebox[i].getX(), this.iebox[i].getX() + 480,
						EaseBounceOut.getInstance()));
			}
		}

		TimerHandler th = new TimerHandler(0.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				TentDetailClass.this.phase = PHASE.NONE;

				// The entities stay in iebox after detaching, so the next set attaches the same
				// objects again.
				for (int i = 0; i < TentDetailClass.this.iebox.length; i++) TentDetailClass.this.sc.detachChild(TentDetailClass.this.iebox[i]);
			}
		});
		this.sc.registerUpdateHandler(th);
	}

	public boolean MyTouchEvent(final TouchEvent ev, final DPClass dpc) {
		if (ev.getAction() == TouchEvent.ACTION_DOWN)
		{
			if (this.phase != PHASE.MAIN) return false; // 触れられないならスルー

			this.bt_tent.checkTouch();
			this.bt_batu.checkTouch();

		} else if (ev.getAction() == TouchEvent.ACTION_UP || ev.getAction() == TouchEvent.ACTION_CANCEL)
		{
			if (this.phase != PHASE.MAIN) return false; // 触れられないならスルー

			// With else-if, bt_batu is not checked when the tent button has been released.
			if (this.bt_tent.checkRelease()) {
				this.phase = PHASE.MOVE;

				// テントシーンへ移動...
				this.pd.place = -1;
				this.pd.onGame = true;
				SPUtil.getInstance(this.ma).save_all(this.pd, this.gd);
				// fade out & make scene
				final Rectangle rect = new Rectangle(0, 0, 480, 800, this.ma.getVertexBufferObjectManager());
				rect.setColor(1.0f, 1.0f, 1.0f);
				rect.registerEntityModifier(
						new SequenceEntityModifier(new AlphaModifier(0.6f, 0.0f, 1.0f), new DelayModifier(0.1f, new
								IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
								// Textures are reset before TentScene is built, and the scene list
								// is cleared so the new scene is its only entry.
								TentDetailClass.this.ma.getResourceUtil().resetAllTexture();
								final KeyListenScene scene = new TentScene(TentDetailClass.this.ma);
								TentDetailClass.this.ma.getSceneArray().clear();
								TentDetailClass.this.ma.appendScene(scene);
								TentDetailClass.this.ma.getEngine().setScene(scene);
							}

							@Override
							public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
							}
						})));
				this.sc.attachChild(rect);

			} else if (this.bt_batu.checkRelease()) // 退避ボタン
			{
				this.det();
				return true;
			}
		}
		// The tent path also reaches here, so only the close button returns true.
		return false;
	}

	public void setCanTouch() {
		if (this.phase == PHASE.WAIT) this.phase = PHASE.MAIN;
	}

	public void setIEBOX(final IEntity ie) {
		// Fills the first empty slot of 20; once all are taken, further entities are ignored.
		for (int i = 0; i < this.iebox.length; i++)
			if (this.iebox[i] == null) {
				this.iebox[i] = ie;
				break;
			}
	}
}
