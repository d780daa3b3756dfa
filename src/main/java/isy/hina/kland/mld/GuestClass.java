/*
 * Tracks one guest through NONE, ENTER, WAIT and EXIT. set starts the entry, setPhaseWait moves it
 * to WAIT from outside, passWait ends the wait, and reset returns it to NONE.
 */
package isy.hina.kland.mld;

import java.util.Random;

public class GuestClass {
	private static Random random = new Random();
	
	private enum PHASE{
		NONE,
		ENTER,
		WAIT,
		EXIT
	}
	public PHASE phase;
	public int count = 0;
	public int waitLeng = 1;
	public int man = 0;
	
	public GuestClass(){
		this.phase = PHASE.NONE;
		this.count = 0;
		this.waitLeng=1;
		this.man = 0;
	}
	public void reset(){
		this.phase = PHASE.NONE;
		this.count = 0;
		this.waitLeng=1;
		this.man = 0;
	}
	public boolean isNone(){
		return phase == PHASE.NONE;
	}
	public boolean isEnter(){
		return phase == PHASE.ENTER;
	}
	public boolean isWait(){
		return phase == PHASE.WAIT;
	}
	public boolean isExit(){
		return phase == PHASE.EXIT;
	}
	public void setPhaseWait(){
		phase = PHASE.WAIT;
	}
	/**
	 * Picks man in 0..n-1, so n must be positive, and a wait of 1 to 3 passWait calls.
	 */
	public int set(int n){
		man = random.nextInt(n);
		count = 0;
		waitLeng= random.nextInt(3)+1;
		phase = PHASE.ENTER;
		return man;
	}
	public void passWait(){
		count++;
		if(count >= waitLeng){
			phase = PHASE.EXIT;
		}
	}
}
