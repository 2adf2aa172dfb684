import java.util.StringTokenizer;

import processing.core.PApplet;
import processing.core.PFont;

public class CMclicknov6 extends PApplet {
	//words of the authors' texts are drawn as particles grouped in paragraphs;
	//clicking a primary (keyword) word queues the entries that share it

	boolean export = false;

	/**
	 * Frame counter; draw() adds tinc each frame at 15 fps, so 300 is about 20 s. The t%300 == 0f
	 * and t%20 == 0 tests rely on t staying on whole numbers, which a fractional tinc would break.
	 */
	float t = 0.f;

	float tinc = 1.f;

	boolean verbose = false;

	class particle { //basic element of text - one word with one position
		public float x, y; //World coordinates
		public String txt;
		float velx = 0, vely = 0;
		float scrX, scrY; //screen coordinates
		/**
		 * color() reads the global colorMode, which lighten() and darken() leave at RGB 100 and
		 * setPrimary() at HSB 100. The same arguments can give different colours depending on what
		 * ran last.
		 */
		int cor = color(0, 0, 2); //initialize completely dark 
		private boolean inv = false;
		public boolean auxCircle = false;
		int nline; //line of text which it belongs
		boolean faded = false;
		int fontNum; //number of font used
		int fontS; //font size
		boolean primacy = false;

		public particle(float x, float y, String txt, int fontN, int fontS) {
			this.x = x;
			this.y = y;
			this.txt = txt;
			this.fontS = fontS;
			textFont(fontes[fontN], this.fontS);
			fontNum = fontN;
			for (int i=0; i<3; i++) {
				// currKeys must hold three non-null strings before any particle is built, because
				// String.contains throws on null. Each of the three keywords found in the word
				// adds 2, so size 14 with two matches becomes 18.
				if (this.txt.toLowerCase().contains(currKeys[i])) {
					this.fontS += 2;
				}
			}
		}
		public particle(float x, float y, String txt, int fontN, int fontS, int nline) {
			this.x = x;
			this.y = y;
			this.txt = txt;
			this.fontS = fontS;
			textFont(fontes[fontN], this.fontS);
			fontNum = fontN;
			this.nline = nline;
			for (int i=0; i<3; i++) {
				if (this.txt.toLowerCase().contains(currKeys[i])) {
					this.fontS += 2;
				}
			}
		}

		public void pdraw(float t) {
			fill(cor);
			textFont(fontes[fontNum], fontS);
			text(txt, x, y);
			// Stores the projected window position that isClicked compares with mouse coordinates.
			scrX = screenX(x, y);
			scrY = screenY(x, y);
		}

		public void moveGroup(float incX, float incY) {
			x += incX; 
			y += incY;
		}


		/**
		 * Works on the RGB 100 scale. From dark, the first call jumps to 21 and adds 5, giving 26,
		 * then +5 per call. Brightness reaches 91 after 14 calls and the 15th call marks it faded
		 * with zero alpha.
		 */
		public void lighten() { //lighten the word to fade
			colorMode(RGB, 100);
			if (brightness(cor) >= 90) {
				cor = color(100, 100, 100, 0); //when close to end, disappear
				faded = true;
			} else {
				if (red(cor)<15) cor = color(21, 21, 21);
				float r = red(cor);
				float g = green(cor);
				float b = blue(cor);
				cor = color(r + 5, g + 5, b + 5, 100);
			}
		}
		/**
		 * Each call scales every channel by 0.98. Blue falls from 99 to under 10 in about 114
		 * calls, roughly 7.6 s at 15 fps. It then pins to near-black and returns true.
		 */
		public boolean darken() { //darken the word to fade
			colorMode(RGB, 100);
			float r = red(cor);
			float g = green(cor);
			float b = blue(cor);
			if (b<10) { //when close to end, disappear
				cor = color(0, 0, 2, 100);
				return true;
			} else {
				cor = color(r*.98f, g*.98f, b*.98f, 100);
				return false;
			}
		}
		public void moveAwayAndDraw(float t, float sz) { //simulate going into the font"hole"
			rotate(t/20000.f);
			x += sz *.0003f;
			fill(cor);
			text(txt, x, y);
			scrX = screenX(x, y,0);
			scrY = screenY(x, y,0);
		}
		public void setPrimary() { //marks the word as primary and gives it a random color
			// The float in [0,5) casts to 0–4.
			int selscheme = (int) random(0, 5);
			primacy = true;
			colorMode(RGB, 255);
			switch(selscheme) {
			case 0:
				cor= color(63, 16, 129, 255); 
				break;
			case 1:
				cor= color(108, 139, 114, 255); 
				break;
			case 2:
				cor= color(63, 16, 5, 255); 
				break;
			case 3:
				cor= color(166, 52, 106, 255); 
				break;
			case 4:
				cor= color(139, 94, 98, 255); 
				break;
			default: 	 
				cor= color(205, 89, 5, 255); 
				break;
			}
			// Restores the sketch-wide HSB 100 mode.
			colorMode(HSB, 100);
		}

		/**
		 * Within 150 units the word is pushed 0.05 per call away from the primary. The inv latch
		 * flips its velocity only once per trip beyond 150, so it swings back. dis!=0 avoids a
		 * zero divide. Adding pvx/pvy makes it travel with the primary.
		 */
		public void backAndForth(float px, float py, float pvx, float pvy) { //moves particle along with a primary partilce
			
			  
			  float dis = dist(x,y,px,py);
			 
			  if(dis!=0 && dis<150 ){
				 inv = false;
				 velx+=0.05f*(x-px)/dist(x, y, px, py);
				 vely+=0.05f*(y-py)/dist(x, y, px, py);
			 }
			 if(dis>150 && inv==false){
				  velx=-velx;
				 vely=-vely;
				 inv=true;
			 }
			 x+=pvx+velx; 
			 y+=pvy+vely;
		}


		/**
		 * Spring toward a radius of 100 round the primary: at dis 60 the push is 0.2 outward, and
		 * beyond 100 it pulls inward. Inside the ±3 band velocity is damped 10% once per entry,
		 * latched by auxCircle.
		 */
		public void tryCircle(float px, float py, float pvx, float pvy) { 
				float dis = dist(x,y,px,py);
			  velx+=(100-dis)*0.005f*(x-px)/dist(x, y, px, py);
			  vely+=(100-dis)*0.005f*(y-py)/dist(x, y, px, py);
			  
			  if(abs(dis - 100) < 3 && auxCircle==false){
			  	velx*=0.9f;
			  	vely*=0.9f;
			  	auxCircle = true;
			  }
			  else if(abs(dis - 100) >3){
			  	auxCircle = false;
			  }

				x+=pvx+velx; 
				y+=pvy+vely;
			}

			/**
			 * Inverse-square push of power/dis². With power 0.03 at distance 10 that is 0.0003 per
			 * call.
			 */
			public void repulse(float px, float py, float power) {
			  	float dis = dist(x,y,px,py);
			  	float valx = (x - px)/dis*(power/dis);
			  	float valy = (y - py)/dis*(power/dis);
			  	velx+=valx;
			  	vely+=valy;
			  }

			/**
			 * Undamped spring toward (-50, 100), so the primary oscillates. At x=450, velx drops
			 * by 0.02 per call.
			 */
			public void movePrim() {
			  		velx-=(x+50)/25000.f;
			  		vely-=(y-100)/25000.f;
			  		x+=velx;
			  		y+=vely;
			  }
			public void moveDispersive() {
				// velx is 0 on the first call, which forces a start velocity. After that there is
				// a 0.2% chance per frame of a new random heading in [-0.5, 0.5).
				if (random(0,1000)>998 || velx==0) {
			  	velx = (random(0,100)-50)/100.f;
			  	vely = (random(0,100)-50)/100.f;
			  }
				x+=velx;
				y+=vely;
			}

			public void disappear(){
				colorMode(HSB, 100);
				cor = color(100,100,100, 0);
			}


 		/**
 		 * scrX/scrY come from the last pdraw under the current matrix, so a word can be clicked
 		 * only after being drawn. The hit radius is 60 pixels.
 		 */
 		public boolean isClicked(float mx, float my) { 
 			if (dist(mx,my,scrX,scrY) < 60){
 				return true;
 			}
 			else return false;
 		}
 	}

 	/**
 	 * manage() is called once per frame for every non-null slot; clicked() returns "" when nothing
 	 * was hit.
 	 */
 	public interface motionPattern  { 
		public void manage(float t);
		public void floating();
		public void fade(); 
 		public void dr(float t);
 		public void appear();
 		public boolean isFaded();
 		public String clicked(float x, float y);
 		public int getID();
	}//generic type motion for paragraph

 	class mgrSheet implements motionPattern { //manager for paragraph
 		/**
 		 * Fixed capacity: a text over 200 tokens overflows these arrays.
 		 */
 		particle[] palavras = new particle[200];
 		int[] prim = new int[200];
 		int numPrim = 0;
 		float x0, y0, w;
 		float fSize = 14; //fontSize
 		int wcount = 0; //actual word count
 		float firstt;
 		boolean motion = false;
 		boolean faded = false;
 		boolean floats = false;
 		boolean appears = false;
 		float xG = (float)Math.random()-.5f, yG = (float)Math.random()-.5f; //drift per frame while floating


 		int entryID = -1;


 		/**
 		 * Starts faded so a slot holding it counts as free.
 		 */
 		public mgrSheet() {
 			faded = true;
 		}

 		public mgrSheet(entry Ent, float x0, float y0, float w, float firstt, int entryID) {
 			faded = false;
 			this.entryID = entryID;
 			this.x0 = x0;
 			this.y0 = y0;
 			this.w = w;
 			this.firstt = firstt;
 			StringTokenizer tok = new StringTokenizer(Ent.texto);
 			float ptox =x0, ptoy = y0; //cursor for the word being created
 			int fontS = (int) random(12, 18);
 			while (tok.hasMoreTokens()) {
 				String s = tok.nextToken();
 				textFont(fontes[Ent.author], fontS); //colocar pra width funcionar
 				// Wraps when the right edge passes w, an absolute x rather than a width from x0.
 				// With positions[0] lines run from -400 to 200, and each wrap drops 19 units
 				// (fSize + 5).
 				if (ptox+textWidth(s)>w) {
 					ptox = x0; 
 					ptoy += fSize + 5;
 				}
 				palavras[wcount] = new particle(ptox, ptoy, s, Ent.author, fontS); //cria soft coded this.wcount
 				//checks if matches with keywords
 				if (Ent.isKey(s)) {
 					// A keyword "you" counts only right after "after". max(wcount-1,0) keeps the
 					// index at 0 for the first word, which is then compared with itself.
 					if ((s.toLowerCase().equals("you") == true && palavras[max(wcount-1,0)].txt.toLowerCase().equals("after") == true) || s.toLowerCase().equals("you") == false) {
 						palavras[wcount].setPrimary();
 						prim[numPrim] = wcount;
 						numPrim++;
 					}
 				}
 				ptox += textWidth(s)+10;
 				wcount++;
 				this.floating();
 				this.floats = true;
 			}
 		}

 		public int getID() {
 			return entryID;
 		}

 		/**
 		 * Only keyword words stay visible, and only they are clickable through clicked().
 		 */
 		public void floating() {
 			for (int i=0;i<wcount;i++) {
 				boolean hasBeenSet = false; //if this i is in prim[]
 				for (int x=0;x<numPrim;x++) { //search if this i is in prim[]
 					if (i == prim[x]) {
 						hasBeenSet = true;
 					} //if i is found, hasBeenSet will set to true
 				}
 				if (hasBeenSet == false) { //hide only if not primary
 					palavras[i].cor = color(99,99,99,0); 
 				}
 			}
 		}


 		public void moveGroup() {
			for(int i=0; i<wcount; i++) {
				palavras[i].moveGroup(xG, yG);
			}
		}

 		public void appear() {
 			this.appears = true;
 		}

 		/**
 		 * Per-frame order matters. Drift until appear(), then darken non-primary words every
 		 * frame. move() starts 300 frames after firstt and fade() 600 after. If never clicked, a
 		 * paragraph made at t=900 starts fading at t=1501.
 		 */
 		public void manage(float t) {
 			if (faded == false) {
 				if (floats == true) {
 					moveGroup();
 				}
 				if (appears == true) { 
 					floats = false;
 					darken();
 				}
 				if (t-firstt>300 && appears == true) { 
 					move(t);
 				}
 				if (t-firstt>600) {
 					fade();
 				}
 				dr(t); 
 			}
 		}


 		public void darken() {
 			for (int i=0;i<wcount;i++) {
 				boolean hasBeenSet = false; //if this i is in prim[]
 				for (int x=0;x<numPrim;x++) { //search if this i is in prim[]
 					if (i == prim[x]) {
 						hasBeenSet = true;
 					} //if i is found, hasBeenSet will set to true
 				}
 				if (hasBeenSet == false) { //set to dark only if not primary
 					palavras[i].darken();
 				}
 			}
 		}

 		public String clicked(float x, float y) {
 			for (int i=0;i<numPrim;i++) {
 				if (palavras[prim[i]].isClicked(x,y)) {
 					return palavras[prim[i]].txt;
 				}
 			}
 			return "";
 		}



 		public void fade() {
 			if (faded == false) {
 				for (int i=0; i<wcount; i++) {
 					palavras[i].lighten();
 				}
 			}
 			// With fewer than two words, the missing ones count as faded.
 			if ((wcount < 1 || palavras[0].faded == true) && (wcount < 2 || palavras[1].faded == true)) { //once the first two words have faded, the paragraph counts as faded

 				faded = true;
 			}
 		}

 		public boolean isFaded() {
 			return (faded==true)? true : false;
 		}


 		/**
 		 * Rotation grows with time since firstt; push/pop keeps it from spilling onto other
 		 * paragraphs.
 		 */
 		public void dr(float t) {
 			if (faded == false) {
 				if (motion == true) {
 					pushMatrix();
 					rotateX((t-firstt)/800.f);
 					rotateY((t-firstt)/200.f); 
 					for (int i=0; i<wcount; i++) {
 						palavras[i].pdraw(t-firstt);
 					}
 					popMatrix();
 				} else {
 					for (int i=0; i<wcount; i++) {
 						palavras[i].pdraw(0);
 					}
 				}
 			}
 		}


 		/**
 		 * The first call resets firstt, so from then on the 300 and 600 thresholds in manage()
 		 * count from when motion began.
 		 */
 		public void move(float t) {
 			if (faded == false) {
 				if (motion == false) {
 					motion = true;
 					firstt = t;
 					println((motion==true) ? "motion is now true!": "BUG");
 				}	
 				// Every word, primaries included, follows every other primary, so n primaries give
 				// n pushes per frame. Primaries move afterwards, so followers use positions from
 				// before this frame's movePrim.
 				for (int i=0;i<wcount;i++) {
 					for (int k=0; k< numPrim; k++) {
 						if (prim[k]!=i) { //it doesnt try to keep following itself
 							palavras[i].backAndForth(palavras[prim[k]].x, palavras[prim[k]].y, palavras[prim[k]].velx, palavras[prim[k]].vely);
 						}
 					}
 				}
 				for (int k=0; k< numPrim; k++) {
 					palavras[prim[k]].movePrim();
 				}
 			}
 		}
 	}


 	class mgrCircle implements motionPattern { //circle
 		particle[] palavras = new particle[200];
 		int[] prim = new int[200];
 		int numPrim = 0;
 		float x0, y0, w;
 		float fSize = 14; //fontSize
 		int wcount = 0; //actual word count
 		float firstt;
 		boolean motion = false;
 		boolean faded = false;
 		boolean floats = false;
 		boolean appears = false;
 		float xG = (float)Math.random()-.5f, yG = (float)Math.random()-.5f; //drift per frame while floating

 		int entryID = -1;


 		public mgrCircle() {
 			faded = true;
 		}

 		public mgrCircle(entry Ent, float x0, float y0, float w, float firstt, int entryID) {
 			this.entryID = entryID;
 			this.x0 = x0;
 			this.y0 = y0;
 			this.w = w;
 			this.firstt = firstt;
 			StringTokenizer tok = new StringTokenizer(Ent.texto);
 			float ptox = x0, ptoy = y0; //cursor for the word being created
 			int fontS = (int) random(12, 18);
 			while (tok.hasMoreTokens()) {
 				String s = tok.nextToken();
 				textFont(fontes[Ent.author], fSize);
 				if (ptox+textWidth(s)>w) {
 					ptox = x0; 
 					ptoy += fSize + 5;
 				}
 				palavras[wcount] = new particle(ptox, ptoy, s, Ent.author, fontS); //cria soft coded this.wcount
 				if (Ent.isKey(s)) {
 					if ((s.toLowerCase().equals("you") == true && palavras[max(wcount-1,0)].txt.toLowerCase().equals("after") == true) || s.toLowerCase().equals("you") == false) {
 						palavras[wcount].setPrimary();
 						prim[numPrim] = wcount;
 						numPrim++;
 					}
 				}
 				ptox += textWidth(s)+10;
 				wcount++;
 			}
 			this.floating();
 			this.floats = true;
 		}

 		public void manage(float t) {
 			if (faded == false) {
 				if (floats == true) {
 					moveGroup();
 				}
 				if (appears == true) {
 					floats =false;
 					darken();
 				}
 				if (t-firstt>300 && appears == true) { 
 					move(t);
 				}
 				if (t-firstt>600) {
 					fade();
 				}
 				dr(t);
 			}

 		}

 		public void appear() {
 			this.appears = true;
 		}

 		public void moveGroup() {
			for(int i=0; i<wcount; i++) {
				palavras[i].moveGroup(xG, yG);
			}
		}

 		public int getID() {
 			return entryID;
 		}

 		public void darken() {
 			for (int i=0;i<wcount;i++) {
 				boolean hasBeenSet = false; //if this i is in prim[]
 				for (int x=0;x<numPrim;x++) { //search if this i is in prim[]
 					if (i == prim[x]) {
 						hasBeenSet = true;
 					} //if i is found, hasBeenSet will set to true
 				}
 				if (hasBeenSet == false) { //set to dark only if not primary
 					palavras[i].darken();
 				}
 			}
 		}

 		public String clicked(float x, float y) {
 			for (int i=0;i<numPrim;i++) {
 				if (palavras[prim[i]].isClicked(x,y)) {
 					return palavras[prim[i]].txt;
 				}
 			}
 			return "";
 		}




 		public void floating() {
 			for (int i=0;i<wcount;i++) {
 				boolean hasBeenSet = false; //if this i is in prim[]
 				for (int x=0;x<numPrim;x++) { //search if this i is in prim[]
 					if (i == prim[x]) {
 						hasBeenSet = true;
 					} //if i is found, hasBeenSet will set to true
 				}
 				if (hasBeenSet == false) { //hide only if not primary
 					palavras[i].cor = color(99,99,99,0); 
 				}
 			}
 		}

 		public boolean isFaded() {
 			return (faded==true)? true : false;
 		}


 		public void dr(float t) {
 			if (faded == false) {
 				if (motion == true) {
 					pushMatrix();
 					rotateX((t-firstt)/-400.f);
 					rotateY((t-firstt)/-300.f); 
 					for (int i=0; i<wcount; i++) {
 						palavras[i].pdraw(t);
 					}
 					popMatrix();
 				} else {
 					for (int i=0; i<wcount; i++) {
 						palavras[i].pdraw(0);
 					}
 				}
 			}
 		}

 		
 		public void fade() {
 			if (faded == false) {
 				for (int i=0; i<wcount; i++) {
 					palavras[i].lighten();
 				}
 			}
 			if ((wcount < 1 || palavras[0].faded == true) && (wcount < 2 || palavras[1].faded == true)) { //once the first two words have faded, the paragraph counts as faded

 				faded = true;
 			}
 		}

 		public void move(float t) {
 			if (faded == false) {
 				if (motion == false && appears == true) {
 					motion = true;
 					firstt = t;
 				}	
 				for (int i=0;i<wcount;i++) {
 					if (palavras[i].primacy == false){
 					for (int k=0; k< numPrim; k++) {
 						if (prim[k]!=i) {
 							palavras[i].tryCircle(palavras[prim[k]].x, palavras[prim[k]].y, palavras[prim[k]].velx, palavras[prim[k]].vely);
 						}
 					}
 				}
 				}
 				// Pairwise repulsion is quadratic: 200 words give about 40,000 calls per frame.
 				for (int i=0; i< wcount; i++) {
 					for (int k=0; k< wcount; k++){
 						if (i!=k && palavras[i].primacy == false) { //non-primary words push each other away
 							palavras[i].repulse(palavras[k].x, palavras[k].y, 0.03f);
 						}
 					}
 				}
 				for (int k=0; k< numPrim; k++) {
 					palavras[prim[k]].movePrim();
 				}
 			}
 		}
 	}


 	class mgrDisperse implements motionPattern { //random
 		particle[] palavras = new particle[200];
 		int[] prim = new int[200];
 		int numPrim = 0;
 		float x0, y0, w;
 		float fSize = 14; //fontSize
 		int wcount = 0; //actual word count
 		float firstt;
 		boolean motion = false;
 		boolean faded = false;
 		boolean floats = false;
 		boolean appears = false;
 		float xG = (float)Math.random()-.5f, yG = (float)Math.random()-.5f; //drift per frame while floating

 		int entryID = -1;

 		public mgrDisperse() {
 			faded = true;
 		}

 		public mgrDisperse(entry Ent, float x0, float y0, float w, float firstt, int entryID) {
 			this.entryID = entryID;
 			faded = false;
 			this.x0 = x0;
 			this.y0 = y0;
 			this.w = w;
 			this.firstt = firstt;
 			StringTokenizer tok = new StringTokenizer(Ent.texto);
 			float ptox =x0, ptoy = y0; //cursor for the word being created
 			int fontS = (int) random(12, 18);
 			while (tok.hasMoreTokens()) {
 				String s = tok.nextToken();
 				textFont(fontes[Ent.author], fontS); //colocar pra width funcionar
 				if (ptox+textWidth(s)>w) {
 					ptox = x0; 
 					ptoy += fSize + 5;
 				}
 				palavras[wcount] = new particle(ptox, ptoy, s, Ent.author, fontS); //cria soft coded this.wcount
 				if (Ent.isKey(s)) {
 					if ((s.toLowerCase().equals("you") == true && palavras[max(wcount-1,0)].txt.toLowerCase().equals("after") == true) || s.toLowerCase().equals("you") == false) {
 						palavras[wcount].setPrimary();
 						prim[numPrim] = wcount;
 						numPrim++;
 					}
 				}
 				ptox += textWidth(s)+10;
 				wcount++;
 			}
 			if (verbose) println("Disperse created with text " + Ent.texto);
 			this.floating();
 			this.floats = true;
 		}


 		public void floating() {
 			for (int i=0;i<wcount;i++) {
 				boolean hasBeenSet = false; //if this i is in prim[]
 				for (int x=0;x<numPrim;x++) { //search if this i is in prim[]
 					if (i == prim[x]) {
 						hasBeenSet = true;
 					} //if i is found, hasBeenSet will set to true
 				}
 				if (hasBeenSet == false) { //hide only if not primary
 					palavras[i].cor = color(99,99,99,0); 
 				}
 			}
 		}

 		public boolean isFaded() {
 			return (faded==true)? true : false;
 		}

 		public int getID() {
 			return entryID;
 		}

 		public void manage(float t) {
 			if (faded == false) {
 				if (floats == true) {
 					moveGroup();
 				}
 				if (appears == true) {
 					floats =false;
 					darken();
 				}
 				if (t-firstt>300 && appears == true) { 
 					move(t);
 				}
 				if (t-firstt>600) {
 					fade();
 				}
 				dr(t);
 			}
 		}

 		public void appear() {
 			this.appears = true;
 		}

 		public void moveGroup() {
			for(int i=0; i<wcount; i++) {
				palavras[i].moveGroup(xG, yG);
			}
		}

 		public void darken() {
 			for (int i=0;i<wcount;i++) {
 				boolean hasBeenSet = false; //if this i is in prim[]
 				for (int x=0;x<numPrim;x++) { //search if this i is in prim[]
 					if (i == prim[x]) {
 						hasBeenSet = true;
 					} //if i is found, hasBeenSet will set to true
 				}
 				if (hasBeenSet == false) { //set to dark only if not primary
 					palavras[i].darken();
 				}
 			}
 		}

 		public void fade() {
 			if (faded == false) {
 				for (int i=0; i<wcount; i++) {
 					palavras[i].lighten();
 				}
 			}
 			if ((wcount < 1 || palavras[0].faded == true) && (wcount < 2 || palavras[1].faded == true)) { //once the first two words have faded, the paragraph counts as faded
 				// Also hides every word before the paragraph is marked faded.
 				for (int i=0; i<wcount; i++) { //makes every word invisible
 					palavras[i].disappear();
 				}
 				faded = true;
 			}
 		}
 		public void dr(float t) {
 			if (faded == false) {
 				for (int i=0; i<wcount; i++) {
 					palavras[i].pdraw(0);
 				}
 			}
 		}

 		public void moveFloat(float t) {
 			move(t);
 		}

 		public void move(float t) {
 			if (appears == true && motion == false) {
 				motion = true;
 				firstt = t;
 			}
 			if (motion == true) {
 				for (int i=0;i<wcount;i++) {
 					palavras[i].moveDispersive();
 				}
 			}
 		}

 		public String clicked(float x, float y) {
 			for (int i=0;i<numPrim;i++) {
 				if (palavras[prim[i]].isClicked(x,y)) {
 					return palavras[prim[i]].txt;
 				}
 			}
 			return "";
 		}

 	}

	public class entry { // em maior escala, o mesmo componente
		String[] keys = new String[500]; //cria a chave para o conj de textos
		int numKeys = 0;
		public String texto; 
		int author; //numerical value for author 

		public entry(String k, String t, int a) {
			StringTokenizer tok = new StringTokenizer(k); 
			while (tok.hasMoreTokens ()) {
				keys[numKeys] = tok.nextToken();
				numKeys++;
			}
			this.texto= t;
			author = a;
			if (verbose) {
				print("\nKEYS: ");
				for (int i=0; i< numKeys; i++) print(keys[i] + " ");
				print("\n" + this.texto);
			}
		}

		/**
		 * Substring match: a key is found inside a longer word, so punctuation attached to a token
		 * still matches.
		 */
		public boolean isKey(String word) {
			for (int i=0; i< numKeys; i++) {
				if ((word.toLowerCase()).contains(keys[i].toLowerCase())) return true; //case-insensitive substring match
			}
			return false;
		}

		public void show() {
			println("\n\ntexto eh: " + texto);
			print("\npalavras-chave sao: ");
			for (int i=0; i<  numKeys; i++) {
				print (keys[i] +  " ");
			}
		}
	}

   	entry []entries = new entry[500]; //matriz geral de entries
   	int numEntries = 0; 

   	/**
   	 * Lines pair up as keywords then text. A final keyword line with no text after it is dropped.
   	 * All files share the 500-entry array.
   	 */
   	public void read(String name, int author) { //read the txt with name "name", even lines are keywords, odd lines the text; produces entries[numEntries]
   		String keyLine = "";
   		String[] lines = loadStrings(name);
   		for (int u=0; u< lines.length; u++) {
   			if (u%2==0) {
   				keyLine = lines[u];
   			} else {
   				entries[numEntries] = new entry(keyLine, lines[u], author);
   				numEntries++;
   			}
   		}
   	} //read txt produces entries

   //font file names
   	PFont[] fontes = new PFont[5];

   	/**
   	 * Each row is {x0, y0, right edge}. Field initializers run before this body, so positions
   	 * already exists here.
   	 */
   	public CMclicknov6() {
   		positions[0] = new int[] {-400, -200, 200};
   		positions[1] = new int[] {0, 0, 300};
   		positions[2] = new int[] {250, -350, 450};
   }

   	int[][] positions = new int[3][];
   	int curPos; //current position

   	String[] currKeys = new String[3]; //stores keywords being shown, if any

   public void settings() {
	    size(displayWidth, displayHeight, OPENGL); //inicializa tela
   }

   public 	void setup() {
	   colorMode(HSB, 100);

    //load fonts
    	fontes[0] = loadFont("LucidaGrande-48.vlw");
    	fontes[1] = loadFont("Calibri-48.vlw");
    	fontes[2] = loadFont("HelveticaNeue-48.vlw");
    	fontes[3] = loadFont("Cambria-48.vlw");
    	fontes[4] = loadFont("Verdana-48.vlw");

	    currKeys[0] = "xyz";
	    currKeys[1] = "xyz";
	    currKeys[2] = "xyz";

	    hint(DISABLE_OPTIMIZED_STROKE);
	    frameRate(15);

	    for(int i=0; i<20; i++) {
	    	patterns[i] = null;
	    }

		//load text files + keywords
    	read("Writer1.txt", 0);
    	read("Writer2.txt", 1);
    	read("Writer3.txt", 2);
    	read("Writer4.txt", 3);
    	read("Writer5.txt", 4);

	    queue[0] = (int) random(0,numEntries);
	    queue[1] = (int) random(0,numEntries);
	    queue[2] = (int) random(0,numEntries);
	    sQ = 3;
	}

	int nWv = 0; //number of words visited
	public String lastWord = ""; //refers to the last word that was being shown in the screen - it will be verified constantly to determine whether or not the user clicked something different from it.
	public String newWord = ""; //updating

   //particles only exist inside blocks

	float lastCreated = 0;
	boolean hold = false;
	motionPattern[] patterns = new motionPattern[20];


	int[] queue = new int[10000]; //entry indices waiting to be created
	int posQ = 0; //front of the queue
	int sQ = 0; //size of the queue

	public void draw() {
		background(100);
		// Origin moves to the window centre, so positions and rotations are relative to it.
		translate(width/2, height/2);


		//"manager" of pattern types
		
		for(int i=0; i<20; i++) 
			if (patterns[i] != null)
				patterns[i].manage(t);


		//if there are no words on the screen, redundant creations are allowed
		boolean screenEmpty = true;
		for(int i=0; i<20; i++) {
			if (patterns[i]!=null && patterns[i].isFaded()== false) 
				screenEmpty = false;
		}

		//a queue-ant structure is used instead of an instant creation
		//by this rule - every 300f a word is registered to be created
		//the function to insert it to the screen is below this snippet
		if ((t%300 == 0f || screenEmpty == true) && t> 100) {
			int i = 0, limit = 2;
			boolean freeSlot = false;
			while (i<20 && freeSlot==false && (patterns[i]!=null || patterns[i].isFaded() == false)) {
				i++;
				freeSlot = true;
			}

			while(limit-- > 0 && i<20 && freeSlot == true) {
		    	queue[sQ] = (int) random(0,numEntries);
		    	sQ++;
		    	if (verbose) println("criou nova no slot "+i);
		    }
		}

	

		//creates a group if there is any in the queue, if there is space on one of the "slots" of the motionType[]

		if (sQ>0) { 
			boolean created = false; 
			// created limits this to one new paragraph per frame. Entries are taken from the back
			// of the queue.
			for(int i=0; i<20; i++) {
				if(patterns[i] == null || patterns[i].isFaded() == true) { //if finds an ocassion to create, creates
					if (created==false) {
						created = true;
					    double rnd = Math.random();

					    // Split is 50% sheet, 30% circle, 20% disperse.
					    if (rnd<.50d) {
					    	patterns[i] = new mgrSheet(entries[queue[sQ-1]],positions[curPos][0],positions[curPos][1], positions[curPos][2], t, queue[sQ-1]);
					    }
					    if (rnd>=.50d && rnd<0.80f) {
					    	patterns[i] = new mgrCircle(entries[queue[sQ-1]],positions[curPos][0],positions[curPos][1], positions[curPos][2], t, queue[sQ-1]);
					    }
					    if (rnd>=0.80f) {
					    	patterns[i] = new mgrDisperse(entries[queue[sQ-1]],positions[curPos][0],positions[curPos][1], positions[curPos][2], t, queue[sQ-1]);
					    }

					    sQ--;
					    // Cycles 0,1,2 so consecutive paragraphs take different spots.
					    curPos++;
					    curPos %= 3;
					}
				}
			}
		}

		if (curPos == 3) { //holds for a time after creating 3 phrases
			curPos = 0;
			hold = true;
		}


		if ((t-lastCreated>150 && hold == true) || (t<0 && lastCreated>0))hold = false;


		// Runs once every 20 frames, so a click is picked up up to 20 frames (about 1.3 s) later.
		// A new word empties the queue and refills it with every entry whose keywords it contains.
		if (t%20 == 0) { // new click was found - all entries with that keyword (newWord) will be listed in queue[]
			if (newWord.equals (lastWord)==false && newWord.equals("")==false) {
				posQ = 0;
				sQ = 0;
				currKeys[nWv%3] = newWord; //replace currentkeyword
			if (verbose) println("currKeys["+nWv%3+"] = "+currKeys[nWv%3]);
				nWv++;
			for (int i=0; i<numEntries; i++) {
				if (entries[i].isKey(newWord)) {
					queue[sQ] = i;
					if (verbose) println(newWord+": celula "+i+" armazenada na posicao "+ sQ+" de queue[] em "+ t);
					sQ++;
				}
				lastWord = newWord;
			}
		}
	}

	t+=tinc;

	// For the first frames, all non-primary words are kept hidden.
	if (t<5) { //during the first steps, only the primary words are shown
		for(int i=0; i<20; i++) {
			if(patterns[i] != null) {
				patterns[i].floating();
		}
	}
	return;
}
}

public String checkClick(float x, float y) {
	if (verbose) println("checkClick called");
	// The first visible paragraph with a primary word within 60 pixels wins, and only that one is
	// told to appear.
	for(int i=0; i<20; i++) { 			//return the first clicked word that appears on the screen
		if(patterns[i] != null && patterns[i].isFaded() == false) {
			String clickedWord = patterns[i].clicked(x,y);
			if (clickedWord.equals("")==false) {
				println("word clicked: "+clickedWord);
				newWord = clickedWord;
				patterns[i].appear();
				return clickedWord;
			}
		}
	}
	return "";
}

public void mousePressed() {
	checkClick(mouseX,mouseY);
}

static public void main(String[] passedArgs) {
	PApplet.main(new String[] { "--present", "--bgcolor=#666666", "--hide-stop", "CMclicknov6" });
}
}
