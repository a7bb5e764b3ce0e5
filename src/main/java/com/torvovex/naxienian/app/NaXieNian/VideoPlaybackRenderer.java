/*
 * Draws augmented content on camera-tracked image targets every frame and manages one media player
 * per target slot, numbered 0 to 38. onDrawFrame first pulls new video frames and player states
 * into per-slot arrays, then walks the tracker's results, matches each target by name and draws
 * textured quads (looping image animations, clock and watch hands, a growing coin pile, a live
 * video texture) or a swinging model, recording each target's pose, half size and visibility.
 * After the pass it pauses players whose targets have stayed out of view for over 100 ms, and
 * startPlayback loads media once per slot until the slot's activity flag is cleared again.
 * setTextures must be called before onSurfaceCreated, which uploads the textures, builds both
 * shader programs and the quad buffers, and binds every player registered by then to its own
 * external texture. Nothing is drawn until ready is true.
 */
package com.torvovex.naxienian.app.NaXieNian;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import com.torvovex.naxienian.application.ApplicationSession;
import com.torvovex.naxienian.application.utils.BufferType;
import com.torvovex.naxienian.application.utils.GeometryUtil;
import com.torvovex.naxienian.application.utils.GlUtil;
import com.torvovex.naxienian.application.utils.ModelMesh;
import com.torvovex.naxienian.application.utils.Texture;

import com.qualcomm.vuforia.ImageTarget;
import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tool;
import com.qualcomm.vuforia.TrackableResult;
import com.qualcomm.vuforia.Vec2F;
import com.qualcomm.vuforia.Vec3F;
import com.qualcomm.vuforia.Vuforia;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The renderer class for the VideoPlayback sample. 
public final class VideoPlaybackRenderer implements GLSurfaceView.Renderer
{
	static int quadVertexCount = 4;
	/**
	 * Number of indices drawn per quad, two triangles of three, matching quadIndices; every quad
	 * draw in this class passes it to glDrawElements.
	 */
	static int indexCount = 6;
	/**
	 * Direct little-endian buffers built from the quad arrays in onSurfaceCreated; they are null
	 * until then, and every quad draw binds them as attributes or indices.
	 */
	Buffer vertexBuffer;
	Buffer texCoordBuffer;
	Buffer indexBuffer;
	Buffer normalBuffer;
	/**
	 * Image textures addressed by fixed positions: 0 is the tv still image, 1–20 the recorder
	 * loop, 21–24 the clock layers, 25–28 the watch layers, 29–48 the loop drawn by
	 * renderVideoTarget, 49 the model, 50 the shadowScale quad and 51 the coin, so the list needs
	 * at least 52 entries.
	 */
	private Vector<Texture> textures;
	
	// Video Playback Textures for the targets
    int videoPlaybackTextureID[] = new int[39];
	
	// Video Playback shader handles
	private int videoPlaybackShaderID = 0;
	/**
	 * Attribute and uniform locations in videoPlaybackShaderID, looked up in onSurfaceCreated;
	 * they stay 0 until that has run.
	 */
	private int vertexHandle = 0;
	private int normalHandle = 0;
	private int textureCoordHandle = 0;
	private int mvpMatrixHandle = 0;
	private int texSampler2DHandle = 0;
	
	// Constants:
	private float kObjectScale = 12.0f;
	
	private float TextureRecordTextCoord[] = {
				0, 0,
				1, 0,
				1, 1,
				0, 1  };
	
	/**
	 * Four corners of a 2×2 quad centred on the origin in the z = 0 plane, as x, y, z triples
	 * ordered (-1,-1), (1,-1), (1,1), (-1,1); a scale of s therefore makes the quad 2s units wide.
	 */
	double quadVertices[] = { -1.0, -1.0, 0.0, 1.0,
		            -1.0, 0.0, 1.0, 1.0, 0.0, -1.0, 1.0, 0.0 };
	
	/**
	 * One texture coordinate per corner in the same order, so texel (0,0) lands on corner (-1,-1)
	 * and (1,1) on corner (1,1).
	 */
	double quadTexCoords[] = { 0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 0.0,
		            1.0 };
	
	/**
	 * A +z normal for each corner; both fragment shaders read only the texture coordinate, so
	 * these values do not change the output.
	 */
	double quadNormals[] = { 0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0,
		            0.0, 0.0, 1.0 }; // normals
	
	/**
	 * Triangles (0,1,2) and (2,3,0) share the diagonal from corner 0 to corner 2 and are both
	 * wound counter-clockwise seen from +z.
	 */
	short quadIndices[] = { 0,1,2,2,3,0 };

	/**
	 * onDrawFrame returns before clearing or drawing anything while this is false.
	 */
	public boolean ready = false;
	
	VideoPlayback activity;
	ApplicationSession session;
	
	// Needed to calculate whether a screen tap is inside the target
	Matrix44F poses[] = new Matrix44F[39];
	/**
	 * Set per frame by the render branches for each target seen and cleared at the start of every
	 * onDrawFrame; the timeout loop after the pass reads it. poses keeps the last pose of each
	 * slot for isPointOnTarget.
	 */
	boolean targetVisible[] = new boolean[39];
	
	// Needed for Video Transformation
	float[][] textureMatrices = null;
	
	// Our video players
	private VideoPlayer[] videoPlayers = null;
	
	// Our video display modes
	private String[] pendingPaths = null;
	/**
	 * Chosen per slot in onSurfaceCreated from whether the player accepts a surface texture, then
	 * passed to every load in startPlayback.
	 */
	private VideoDisplayMode[] displayModes = null;
	/**
	 * Seek position and auto-play flag stored by requestLoad and handed to the next load of that
	 * slot.
	 */
	private int[] pendingSeekPositions = null;
	private boolean[] pendingAutoPlay = null;
	/**
	 * Uptime in milliseconds when the slot's target was first missed, or -1 while it is visible;
	 * the timeout loop compares it with 100 ms.
	 */
	private long[] noTargetSince = null;
	/**
	 * Raised by requestLoad and lowered by startPlayback as soon as a load has started.
	 */
	private boolean[] pendingLoad = null;
	/**
	 * Latest player state per slot, mapped from the player's numeric status each frame; an entry
	 * stays null while its slot has no player.
	 */
	PlayerState[] playStates = new PlayerState[39];
	/**
	 * Video height divided by width per slot, e.g. 720 / 1280 = 0.5625; the tv branch multiplies
	 * its vertical scale by entry 0.
	 */
	float[] aspectRatios = new float[39];
	/**
	 * Height over width of texture 0, computed in onSurfaceCreated and used for the tv still image
	 * when that texture asks for its own aspect.
	 */
	float[] baseAspectRatios = new float[39];
	
	/**
	 * Half width and half height of each target; the render branches store them, onDrawFrame
	 * zeroes them every frame, and isPointOnTarget uses them as ± bounds.
	 */
	Vec2F targetSizes[] = new Vec2F[39]; 
	
	// the model we are rendering
	ModelMesh model = null;
	/**
	 * Locations in backgroundProgram, the external-texture program used only by the tv branch
	 * while its video is shown.
	 */
	private int bgMvpMatrixHandle = 0;
	private int bgSamplerHandle = 0;
	private int bgTexCoordHandle = 0;
	private int bgNormalHandle = 0;
	private int bgPositionHandle = 0;
	private int backgroundProgram = 0;
	
	// Background loader thread
	private Thread loaderThread;
	/**
	 * Created as a field initializer, so it already exists when the constructor starts
	 * loaderThread with it.
	 */
	private Runnable loaderRunnable = new LoaderRunnable(this);
	
	// tv
	private float tvTextureCoords[] = {0.0f,0.0f,1.0f,0.0f,1.0f,1.0f,0.0f,1.0f};
	/**
	 * tvTextureCoords passed through slot 0's texture matrix every frame in onDrawFrame; the tv
	 * video draw uses these instead of texCoordBuffer.
	 */
	private float tvTextureCoordsDyna[] = {0.0f,0.0f,1.0f,0.0f,1.0f,1.0f,0.0f,1.0f};
	
	// tv
	private float tvScale = 0.2777778f;
	/**
	 * Offsets of the tv quad in the target's own units; they are applied before the scale, so the
	 * scale does not multiply them.
	 */
	private float tvOffsetX = -25.8f;
	private float tvOffsetY = 6.5f;
	
	// recorder
	private float recorderScale = 2.1f;
	/**
	 * Recorder quad offsets, applied before scaling like the tv offsets.
	 */
	private float recorderOffsetX = 2.5f;
	private float recorderOffsetY = 1.0f;
	
	// clock
	private float clockScale = 2.9f;
	/**
	 * Clock offsets; each of its four layers adds its own z step on top of these.
	 */
	private float clockOffsetX = -2.0f;
	private float clockOffsetY = -2.5f;
	
	// watch
	private float watchScale = 2.8f;
	/**
	 * Watch offsets, applied before scaling like the clock's.
	 */
	private float watchOffsetX = -25f;
	private float watchOffsetY = 25f;
	/**
	 * Subtracted in degrees from all three watch hand angles; the clock computes its angles
	 * without it.
	 */
	private float watchAngleOffset = 32f;
	
	// coin
	private float coinScale = 0.74f;
	/**
	 * Base position of the first coin; every following coin moves from here by a fixed step.
	 */
	private float restOffsetX = 0f;
	private float restOffsetY = 0f;
	/**
	 * Coins drawn this frame: grows by one per frame while the coin target is seen, capped at
	 * maxCoins, and drops to 0 on any frame it is not.
	 */
	private int coinCount = 0;
	private int maxCoins = 100;
	
	// video record
	private int recorderFrame = 0;
	/**
	 * Counts only frames in which the recorder is drawn; the recorder image advances every fifth
	 * tick.
	 */
	private long recorderTick = 0;
	
	// music
	private ArrayList<String> musicPaths = new ArrayList<String>();
	/**
	 * Candidate tracks for slots 0 and 3; currentMovie and currentMusic remember the last pick so
	 * that the next pick differs from it.
	 */
	private ArrayList<String> moviePaths = new ArrayList<String>();
	private String currentMusic = "";
	private String currentMovie = "";
	
	// video record
	private int videoFrame = 0;
	/**
	 * frameCount counts renderVideoTarget calls across all slots, and drawing there is skipped
	 * while it is below nextVideoFrame.
	 */
	private long frameCount = 0;
	private long nextVideoFrame = 0;
	/**
	 * Divisor of the scaled half width in renderVideoTarget; a larger value gives a smaller quad.
	 */
	private float videoScale = 13.3f;
 
	// bdw
	boolean bdwActive = false;
	/**
	 * Uniform scale of the model while extended tracking is off; shadowScale divides the half
	 * width for the quad drawn under it.
	 */
	private float bdwScale = 270f;
	private float shadowScale = 1.5f;
	
	/**
	 * Cap in degrees that triggerSwing applies to swingTarget.
	 */
	private float maxSwingTarget = 50f;
	/**
	 * Floor for swingTarget; reaching it ends the swing and pauses slot 9's video.
	 */
	private float restSwing = 0f;
	/**
	 * Current swing amplitude in degrees: raised by triggerSwing, lowered 0.05 per frame while the
	 * model swings.
	 */
	private float swingTarget = 0f;
	/**
	 * Current model rotation about its own z axis, in degrees.
	 */
	private float swingAngle = 0f;
	/**
	 * 0 while swingAngle climbs towards +swingTarget, 1 while it falls towards -swingTarget.
	 */
	private int swingPhase = 0;
	/**
	 * Recomputed every frame from swingBase and the amplitude above restSwing.
	 */
	private float swingStep = 1.0f;
	private float swingBase = 0f;
	/**
	 * Set by triggerSwing and consumed by the next frame that draws the model.
	 */
	private boolean swingTriggered = false;
	/**
	 * 1 while slot 9's video should be playing during a swing, 0 otherwise.
	 */
	private int bdwPlayState = 0;
	
	/**
	 * Float copy of π used to turn swingAngle from degrees into radians.
	 */
	private float pi = (float) Math.PI;
	
	// ID of the last target handled in a frame
	public int lastTargetId = 0;
	
    /**
     * Starts the loader thread, fills every slot with defaults (no player, on-texture display
     * mode, nothing pending, never missed), allocates the Vec2F and Matrix44F objects that
     * onDrawFrame and isPointOnTarget read, and lists the movie and music assets picked from for
     * slots 0 and 3.
     */
    public VideoPlaybackRenderer(VideoPlayback activity, ApplicationSession session)
    {
    	this.activity = activity;
    	this.session = session;
    	
    	//Start the VideoPlayer Loader Thread
        loaderThread = new Thread(loaderRunnable);
        loaderThread.start();
    	
    	// One entry per target slot; every slot index used by onDrawFrame and the render helpers
    	// lies in 0–38.
    	videoPlayers = new VideoPlayer[39];
    	pendingPaths = new String[39];
    	displayModes = new VideoDisplayMode[39];
    	pendingSeekPositions = new int[39];
    	pendingAutoPlay = new boolean[39];
    	noTargetSince = new long[39];
    	pendingLoad = new boolean[39];
    	// Sixteen floats per slot, filled by each player in onDrawFrame and read as a column-major
    	// 4×4 matrix by transformPoint.
    	textureMatrices = new float[39][16];
    	
    	for(int i = 0; i < 39; i++)
    	{
    		videoPlayers[i] = null;
    		pendingPaths[i] = "";
    		displayModes[i] = VideoDisplayMode.ON_TEXTURE_FULLSCREEN;
    		pendingSeekPositions[i] = 0;
    		pendingAutoPlay[i] = false;
    		// -1 marks a slot whose target has not been missed yet.
    		noTargetSince[i] = -1;
    		pendingLoad[i] = false;
    	}
    	
    	for(int i = 0; i < 39; i++)
    	{
    		// Allocated up front so the reset loop in onDrawFrame can call setData before any
    		// target has been seen.
    		targetSizes[i] = new Vec2F();
    	}
    	
    	for(int i = 0; i < 39; i++)
    	{
    		// Allocated so isPointOnTarget has a pose object even for slots never seen.
    		poses[i] = new Matrix44F();
    	}
    	
    	// Seven entries, so startPlayback picks with randomNumber % 7.
    	moviePaths.add("VideoPlayback/atonemu.mp4");
    	moviePaths.add("VideoPlayback/bianxing.mp4");
    	moviePaths.add("VideoPlayback/heimao.mp4");
    	moviePaths.add("VideoPlayback/hundouluo.mp4");
    	moviePaths.add("VideoPlayback/meishaonv.mp4");
    	moviePaths.add("VideoPlayback/shuangjiang.mp4");
    	moviePaths.add("VideoPlayback/xinwen.mp4");
    	
    	// Five entries, so slot 3 picks with randomNumber % 5.
    	musicPaths.add("VideoPlayback/caomeng.mp3");
    	musicPaths.add("VideoPlayback/kuaile.mp3");
    	musicPaths.add("VideoPlayback/laodong.mp3");
    	musicPaths.add("VideoPlayback/tuange.mp3");
    	musicPaths.add("VideoPlayback/yancao.mp3");
    }

    
    /** Convert a Java double array to OpenGL ES float buffer */
    private static Buffer doubleArrayToBuffer(double[] x)
    {
        // Each double is narrowed to a 4-byte float, so the 12 quad coordinates become a 48-byte
        // direct buffer.
        ByteBuffer b = ByteBuffer.allocateDirect(x.length * 4);
        b.order(ByteOrder.LITTLE_ENDIAN);
        for (double v : x)
            b.putFloat((float) v);
        // Moves the position back to 0 so GL reads from the first value rather than past the last
        // one written.
        b.rewind();
        return b;
    }
    
    
    /** Convert a Java float array to OpenGL ES float buffer */
    private static Buffer floatArrayToBuffer(float[] x)
    {
        // Same layout as doubleArrayToBuffer without narrowing; the tv branch calls it every
        // frame, allocating a new 32-byte direct buffer for its eight coordinates each time.
        ByteBuffer b = ByteBuffer.allocateDirect(x.length * 4);
        b.order(ByteOrder.LITTLE_ENDIAN);
        for (float v : x)
            b.putFloat(v);
        b.rewind();
        return b;
    }
    
    
    /**
     * Loads a slot's media once, then does nothing until activity.videoFlags for the slot is
     * cleared again. Slots 0 and 3 pick a random track from moviePaths or musicPaths, and every
     * other slot loads activity.movieNames. It then sets the flag, loads with the slot's display
     * mode, auto-play flag and seek position, and clears pendingLoad. videoPlayers[targetID] must
     * already be set, since it is used without a null check.
     */
    private void startPlayback(int targetID)
    {
    	if (!activity.videoFlags[targetID])
		{
    		String playPath = activity.movieNames[targetID];
    		if (targetID == 0)
    		{
    			boolean isRandomPlay = true;
    			while (isRandomPlay)
    			{
    				// nextInt(100) gives 0–99, so 45 % 7 = 3 picks index 3. The loop runs again
    				// only when the pick equals currentMovie.
    				Random random = new Random(System.currentTimeMillis());
    			    int randomNumber = random.nextInt(100);
    				int playIndex = randomNumber % moviePaths.size();
	    			playPath = moviePaths.get(playIndex);
	    			
	    			// there is no current movie
	    			if (currentMovie.equals(""))
	    			{
	    				// First pick for this list: nothing from it has been loaded yet, so there
	    				// is nothing to unload.
	    				currentMovie = playPath;
	    				isRandomPlay = false;
	    				break;
	    			}
	    			
	    			// a random movie is not current
	    			if (!playPath.equals(currentMovie))
	    			{
	    				// current movie
	    				currentMovie = playPath;
	    				// A different track replaces the current one, so the player is unloaded
	    				// before the load below.
	    				videoPlayers[targetID].unload();
	    				break;
	    			}
    			}
    		}
    		else
    		if (targetID == 3)
    		{
    			boolean isRandomPlay = true;
    			while (isRandomPlay)
    			{
    				// Same random pick as for slot 0, over the five music entries: 45 % 5 = 0
    				// picks index 0.
    				Random random = new Random(System.currentTimeMillis());
    			    int randomNumber = random.nextInt(100);
	    			int playIndex = randomNumber % musicPaths.size();
	    			playPath = musicPaths.get(playIndex);
	    			
	    			// there is no current music
	    			if (currentMusic.equals(""))
	    			{
	    				// First music pick: nothing from this list has been loaded yet, so nothing
	    				// is unloaded.
	    				currentMusic = playPath;
	    				isRandomPlay = false;
	    				break;
	    			}
	    			
	    			// a random music is not current
	    			if (!playPath.equals(currentMusic))
	    			{
	    				// current music
	    				currentMusic = playPath;
	    				// A new track replaces the current one, so the player is unloaded before
	    				// the new load.
	    				videoPlayers[targetID].unload();
	    				break;
	    			}
    			}
    		}
    		
    		// Set before loading so later frames skip the load; the flag is cleared for slots 0
    		// and 3 whenever they go unseen, and for every slot in onSurfaceChanged.
    		activity.videoFlags[targetID] = true;
    		videoPlayers[targetID].load(
    		playPath, displayModes[targetID], pendingAutoPlay[targetID],
    		pendingSeekPositions[targetID]);
    		// Anything queued with requestLoad is considered handled once a load has started.
    		pendingLoad[targetID] = false;
		}
    }
    
    
    /**
     * Shared path for every plainly named target: starts or resumes the slot's media, stores pose,
     * visibility and half size, and, if the activity enables rotation for the slot and the shared
     * schedule allows, draws one image of the 20-image loop (textures 29–48) on a quad over the
     * target.
     */
    private void renderVideoTarget(int targetID, TrackableResult result, ImageTarget imageTarget)
    {    
    	startPlayback(targetID);
    	
    	float[] halfSize = { 0, 0 };
    	activity.resumeVideo(targetID);
		poses[targetID] = Tool.convertPose2GLMatrix(result.getPose());
		targetVisible[targetID] = true;
		targetSizes[targetID] = imageTarget.getSize();
		halfSize[0] = targetSizes[targetID].getData()[0] / 2.0f;
		halfSize[1] = (targetSizes[targetID].getData()[1] / 2.0f);
		// From here targetSizes holds half extents: a 200×100 target stores 100×50, which
		// isPointOnTarget turns into ±100 by ±50.
		targetSizes[targetID].setData(halfSize);
		Matrix44F result34f = Tool.convertPose2GLMatrix(result.getPose());
		float[] modelViewMatrix34f = result34f.getData();
		float[] modelViewProjection = new float[16];
		
		// Render texture video
		frameCount++;
		// frameCount is shared by every slot drawn here, so two visible video targets advance it
		// twice per onDrawFrame; nothing is drawn while it is below nextVideoFrame.
		if ((activity.rotationEnabled[targetID]) && (frameCount >= nextVideoFrame))
		{
			// Source-alpha blending lets transparent texels show what was drawn before, and LEQUAL
			// lets a quad at equal depth still pass; both settings are restored after the draw.
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			// The offset comes before the scale, so it is measured in target units, not quad
			// units.
			Matrix.translateM(modelViewMatrix34f, 0, activity.offsetXs[targetID], activity.offsetYs[targetID], 0f);
			// With a half width of 100 and activity.sizes of 1432, s is 1 and the x/y scale is 100
			// / 13.3 ≈ 7.5, so the quad spans about 15 units; a smaller sizes entry enlarges it in
			// proportion. The z scale has no effect because the quad lies at z = 0.
			float s = 1432f / activity.sizes[targetID];
			Matrix.scaleM(modelViewMatrix34f, 0, (targetSizes[targetID].getData()[0] * s) / videoScale, (targetSizes[targetID].getData()[0] * s) / videoScale, targetSizes[targetID].getData()[0]);
			Matrix.multiplyMM(modelViewProjection, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f, 0);
			
			GLES20.glUseProgram(videoPlaybackShaderID);
			GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
			GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
			
			GLES20.glEnableVertexAttribArray(vertexHandle);
			GLES20.glEnableVertexAttribArray(normalHandle);
			GLES20.glEnableVertexAttribArray(textureCoordHandle);
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// videoFrame runs 0–19, so this binds textures 29 to 48.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(29 + videoFrame).textureID[0]);
			
			// Advance the animation frame every 4th frame
			if (frameCount % 4 == 0)
			{
				// The first pass wraps at frameCount 80 and sets nextVideoFrame to 84, so frames
				// 81–83 draw nothing; the next pass starts at 84, wraps at 160 and pauses until
				// 168.
				videoFrame++;
				
				if (videoFrame >= 20)
				{
					videoFrame = 0;
					nextVideoFrame += 80 + 4;
				}
			}
			
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewProjection, 0);
			GLES20.glUniform1i(texSampler2DHandle, 0);
			
			// Render
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
			
			GLES20.glDisableVertexAttribArray(vertexHandle);
			GLES20.glDisableVertexAttribArray(normalHandle);
			GLES20.glDisableVertexAttribArray(textureCoordHandle);
			GLES20.glUseProgram(0);
			// GL_LESS is GL's initial depth function, so later draws see the default again.
			GLES20.glDepthFunc(GLES20.GL_LESS);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		
		// Passes this tag to GlUtil.checkGLError once the draw is done; the same tag is used by
		// several other branches.
		GlUtil.checkGLError("VideoPlayback renderFrame");
    }
    
    
    /**
     * Draws slot 2 as four stacked quads, a face followed by hour, minute and second hands
     * (textures 25–28), turned to the current local time, after starting or resuming its media and
     * storing pose and half size.
     */
    private void renderWatch(TrackableResult result, ImageTarget imageTarget)
    {
    	startPlayback(2);
    	float[] halfSize = { 0, 0 };
    	activity.resumeVideo(2);
    	
    	Time now = new Time();
    	now.setToNow();
    	
    	int hrValueNow = now.hour;
    	int minValueNow = now.minute;
    	int secValueNow = now.second;
    	
    	// Folds the hour onto a 12-hour dial: 15 becomes 3.
    	if (hrValueNow >= 12)
    		{hrValueNow = hrValueNow - 12;}
		
    	// The hour hand moves 0.5° per minute: at 3:30, (3×60+30)/2 = 105°, less the 32° offset
    	// gives 73°. The minute hand gets 30×6 − 32 = 148°, and seconds move 6° each less the same
    	// offset.
    	float watchAngleSetHr = (hrValueNow * 60 + minValueNow) / 2.0f - watchAngleOffset;
    	float watchAngleSetMin = minValueNow * 6f - watchAngleOffset;
    	float watchAngleSetSec = secValueNow * 6f - watchAngleOffset;
    	
		poses[2] = Tool.convertPose2GLMatrix(result.getPose());
		targetVisible[2] = true;
		targetSizes[2] = imageTarget.getSize();
		halfSize[0] = targetSizes[2].getData()[0] / 2.0f;
		halfSize[1] = (targetSizes[2].getData()[1] / 2.0f);
		targetSizes[2].setData(halfSize);
    	
    	for (int watchHandID = 0; watchHandID < 4; watchHandID++)
    	{
			Matrix44F result34f = Tool.convertPose2GLMatrix(result.getPose());
			float[] modelViewMatrix34f = result34f.getData();
			float[] modelViewProjection = new float[16];
			
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			// Each layer sits 2 target units further along z than the one before, so the face and
			// hands never share a depth.
			Matrix.translateM(modelViewMatrix34f, 0, watchOffsetX, watchOffsetY, 2 * watchHandID);
			
			// Face and hands share one uniform x/y scale of half width / 2.8.
			Matrix.scaleM(modelViewMatrix34f, 0, targetSizes[2].getData()[0] / watchScale, targetSizes[2].getData()[0] / watchScale, targetSizes[2].getData()[0]);
						
			// rotateM turns counter-clockwise for positive degrees, so negated angles turn the
			// hands clockwise; layer 0, the face, is not rotated.
			if (watchHandID == 1)
			{
				Matrix.rotateM(modelViewMatrix34f, 0, -watchAngleSetHr, 0.0f, 0.0f, 1.0f);
			}
			else
			if (watchHandID == 2)
			{
				Matrix.rotateM(modelViewMatrix34f, 0, -watchAngleSetMin, 0.0f, 0.0f, 1.0f);
			}
			else
			if (watchHandID == 3)
			{
				Matrix.rotateM(modelViewMatrix34f, 0, -watchAngleSetSec, 0.0f, 0.0f, 1.0f);
			}
			
			Matrix.multiplyMM(modelViewProjection, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f, 0);
		
			GLES20.glUseProgram(videoPlaybackShaderID);
			GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
			GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
			
			GLES20.glEnableVertexAttribArray(vertexHandle);
			GLES20.glEnableVertexAttribArray(normalHandle);
			GLES20.glEnableVertexAttribArray(textureCoordHandle);
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(25 + watchHandID).textureID[0]);
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewProjection, 0);
			GLES20.glUniform1i(texSampler2DHandle, 0);
			
			// Render
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
			
			GLES20.glDisableVertexAttribArray(vertexHandle);
			GLES20.glDisableVertexAttribArray(normalHandle);
			GLES20.glDisableVertexAttribArray(textureCoordHandle);
			GLES20.glUseProgram(0);
			GLES20.glDepthFunc(GLES20.GL_LESS);
			GLES20.glDisable(GLES20.GL_BLEND);
    	}
    	    	
    	GlUtil.checkGLError("VideoPlayback renderFrame");
    }
    
    
	/**
	 * Applies a column-major 4×4 matrix to (x, y, 0, 1) and keeps only x and y. With m[5] = -1 and
	 * m[13] = 1, for example, (0,0) maps to (0,1) and (0,1) to (0,0), a vertical flip of texture
	 * space.
	 */
	private static float[] transformPoint(float x, float y, float[] matrix) 
	{
		float[] transformedPt = 
		{ matrix[0] * x + matrix[4] * y + matrix[12] * 1.f,
	    matrix[1] * x + matrix[5] * y + matrix[13] * 1.f };
	
		return transformedPt;
	}
	
	
	/**
	 * Draws slot 37 as a growing pile with one more coin quad each frame the target is seen, each
	 * one shifted 0.5 right, 0.5 down and 2 up in z from the last. On the third frame the coins
	 * sit at (0,0,0), (0.5,-0.5,2) and (1,-1,4); onDrawFrame resets the count when the target is
	 * lost.
	 */
	private void renderCoins(TrackableResult result, ImageTarget imageTarget)
    {
    	startPlayback(37);
    	float[] halfSize = { 0, 0 };	
    	activity.resumeVideo(37);
    	
		poses[37] = Tool.convertPose2GLMatrix(result.getPose());
		targetVisible[37] = true;
		targetSizes[37] = imageTarget.getSize();
		halfSize[0] = targetSizes[37].getData()[0] / 2.0f;
		halfSize[1] = (targetSizes[37].getData()[1] / 2.0f);
		targetSizes[37].setData(halfSize);
	
		float tx = 0f;
		float ty = 0f;
		float tz = 0f;
		
		// One more coin per visible frame, so a full pile of 100 takes 100 frames to build.
		coinCount++;
		if (coinCount > maxCoins)
		{
			coinCount = maxCoins;
		}
			
		for (int i = 0; i < coinCount; i++)
		{
	    	
			Matrix44F result34f = Tool.convertPose2GLMatrix(result.getPose());
			float[] modelViewMatrix34f = result34f.getData();
			float[] modelViewProjection = new float[16];
			
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			// The offsets are used before they are advanced, so the first coin sits exactly at the
			// rest offset.
			Matrix.translateM(modelViewMatrix34f, 0, restOffsetX + tx, restOffsetY + ty, tz);
			tz += 2.0f;
			tx += 0.5f;
			ty -= 0.5f;
			// All coins share one x/y scale of half width / 0.74.
			Matrix.scaleM(modelViewMatrix34f, 0, targetSizes[37].getData()[0] / coinScale, targetSizes[37].getData()[0] / coinScale, targetSizes[37].getData()[0]);
			Matrix.multiplyMM(modelViewProjection, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f, 0);
					
			GLES20.glUseProgram(videoPlaybackShaderID);
			GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
			GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
			
			GLES20.glEnableVertexAttribArray(vertexHandle);
			GLES20.glEnableVertexAttribArray(normalHandle);
			GLES20.glEnableVertexAttribArray(textureCoordHandle);
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(51).textureID[0]);
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewProjection, 0);
			GLES20.glUniform1i(texSampler2DHandle, 0);
			
			// Render
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
			
			GLES20.glDisableVertexAttribArray(vertexHandle);
			GLES20.glDisableVertexAttribArray(normalHandle);
			GLES20.glDisableVertexAttribArray(textureCoordHandle);
			GLES20.glUseProgram(0);
			GLES20.glDepthFunc(GLES20.GL_LESS);
			GLES20.glDisable(GLES20.GL_BLEND);
    	}
    	
    	GlUtil.checkGLError("VideoPlayback renderFrame");
    }
	    
        
    /**
     * Adds 15° to the swing amplitude, capped at 50, but only if the last result handled by the
     * most recent onDrawFrame was the bdwmodel target (slot 9). From rest, four calls give 15, 30,
     * 45, then 50. swingTriggered makes the next frame that draws the model resume slot 9's video.
     */
    final void triggerSwing()
    {
   		if (lastTargetId == 9)
   		{
	   		swingTriggered = true;
	   		
	   		swingTarget += 15;
	   		if (swingTarget >= maxSwingTarget)
	   			swingTarget = maxSwingTarget;
   		}
    }
        
    
    // Sets an objects for the renderer to call back on
    // for configuring the video playback surfaces
    public final void setVideoPlayer(int targetID, VideoPlayer player)
    {
    	// Players must be set before onSurfaceCreated to be bound to a surface texture, because
    	// that binding happens only there.
    	videoPlayers[targetID] = player;
    }
    
    
    /**
     * Stores load parameters for a slot; startPlayback hands the seek position and auto-play flag
     * to the next load and clears pendingLoad, while the path it loads comes from
     * activity.movieNames or the random track lists.
     */
    public final void requestLoad(int targetID, String path, int initPosition, boolean autoPlay)
    {
    	pendingPaths[targetID] = path;
    	pendingSeekPositions[targetID] = initPosition;
    	pendingAutoPlay[targetID] = autoPlay;
    	pendingLoad[targetID] = true;
    }

        
	public final void setTextures(Vector<Texture> textureList)
    {
    	// Must be called before onSurfaceCreated, which iterates this list to upload it; the
    	// reference is kept, so later changes to the list are seen here.
    	textures = textureList;
    }
    
    
    /**
     * Casts a ray from screen point (x, y), in pixels of the default display, through the inverted
     * projection and the slot's last stored pose, and intersects it with the target's z = 0 plane.
     * The hit counts if it lies within ± the stored half extents, e.g. ±100 by ±50 for a 200×100
     * target. Since sizes are zeroed each frame and refilled only for visible targets, an unseen
     * target's box shrinks to the single point (0,0).
     */
    final boolean isPointOnTarget(int targetID, float x, float y)
	{
		Vec3F intersection;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// The plane of the target
		Vec3F planeCenter = new Vec3F(0, 0, 0);
		Vec3F planeNormal = new Vec3F(0, 0, 1);
		
		// Intersect the ray against the plane of the target
		Vec2F pt = new Vec2F(x, y);
		intersection = GeometryUtil.intersectRayWithPlane(GeometryUtil.invert(session.getProjectionMatrix()), poses[targetID], metrics.widthPixels, metrics.heightPixels,
		pt, planeCenter, planeNormal);
    	
    	float bboxMinX = -targetSizes[targetID].getData()[0];
    	float bboxMaxX = targetSizes[targetID].getData()[0];
    	float bboxMinY = -targetSizes[targetID].getData()[1];
    	float bboxMaxY = targetSizes[targetID].getData()[1];
    	
	    if (intersection.getData()[0] >= bboxMinX
	    && intersection.getData()[0] <= bboxMaxX
	    && intersection.getData()[1] >= bboxMinY
	    && intersection.getData()[1] <= bboxMaxY)
	    {
	    	return true;
	    }
	    else
	    {
	        return false;
	    }
    }
	 
	/**
	 * Order matters: the player loop must run first so that playStates and tvTextureCoordsDyna are
	 * current when the tv branch reads them, and visibility must be cleared before the branches
	 * set it so that the timeout loop at the end sees only this frame's targets.
	 */
	@Override
    public final void onDrawFrame(GL10 gl)
    {       
    	// Nothing is cleared or drawn until ready is true.
    	if (!ready)
    		return;
    	
    	float[] arr = null;
    	
        for(int i = 0; i < 39; i++)
    	{
    		if (videoPlayers[i] != null)
    		{
    				// Only players that render to a texture supply a transform and size; the
    				// others keep their previous values but still have their state mapped below.
    				if (videoPlayers[i].isPlayableOnTexture())
    				{
    					// Update the video texture while the video is playing
    					if (videoPlayers[i].getStatus() == PlayerState.PLAYING)
    					{
		    		    	// Called only while the player is PLAYING; in any other state the
		    		    	// external texture is left as it was.
		    		    	videoPlayers[i].updateVideoData();
    					}
		    		    	
		    		    //Transform the VideoPlayer's Texture to a Matrix that we can pass to OpenGL
		    		    videoPlayers[i].getTextureTransformMatrix(textureMatrices[i]);
		    		    	
		    		    //Get the aspect ratio from the VideoPlayer and the Matrix from the actual Texture
		    		    float width = videoPlayers[i].getVideoWidth();
		    		    float height = videoPlayers[i].getVideoHeight();
		    		    arr = textureMatrices[i];
		    		    	
		    		    // A 1280×720 video gives 0.5625; a zero width yields Infinity or NaN from
		    		    // float division rather than an exception.
		    		    float aspectRatio = height / width;
		    		    	
		    		    aspectRatios[i] = aspectRatio;
		    		    //Transform each of the four Texture Coords (0,0 - 0,1 - 1,1 - 1,0) by their Matrix
		    		    // tv
		    		    if (i == 0)
		    		    {
			    		   	// Only slot 0 uses per-frame texture coordinates: each corner goes
			    		   	// through the player's matrix and is split into its x and y entries.
			    		   	tvTextureCoordsDyna[0] = transformPoint(tvTextureCoords[0], tvTextureCoords[1], arr)[0];
			    		   	tvTextureCoordsDyna[1] = transformPoint(tvTextureCoords[0], tvTextureCoords[1], arr)[1];
			    		   	tvTextureCoordsDyna[2] = transformPoint(tvTextureCoords[2], tvTextureCoords[3], arr)[0];
			    		   	tvTextureCoordsDyna[3] = transformPoint(tvTextureCoords[2], tvTextureCoords[3], arr)[1];
			    		   	tvTextureCoordsDyna[4] = transformPoint(tvTextureCoords[4], tvTextureCoords[5], arr)[0];
			    		   	tvTextureCoordsDyna[5] = transformPoint(tvTextureCoords[4], tvTextureCoords[5], arr)[1];
			    		   	tvTextureCoordsDyna[6] = transformPoint(tvTextureCoords[6], tvTextureCoords[7], arr)[0];
			    		   	tvTextureCoordsDyna[7] = transformPoint(tvTextureCoords[6], tvTextureCoords[7], arr)[1];
		    		    }
    				}
    				
    					    				
    				// Update new playerstate
    				switch (videoPlayers[i].getStatus().getNumericType())
    				{
    					// Maps the player's numeric status code 0–6 to a PlayerState; any other
    					// code counts as NOT_READY.
    					case 0:
    						playStates[i] = PlayerState.REACHED_END; break;
    					case 1:
    						playStates[i] = PlayerState.PAUSED; break;
    					case 2:
    						playStates[i] = PlayerState.STOPPED; break;
    					case 3:
    						playStates[i] = PlayerState.PLAYING; break;
    					case 4:
    						playStates[i] = PlayerState.READY; break;
    					case 5:
    						playStates[i] = PlayerState.NOT_READY; break;
    					case 6:
    						playStates[i] = PlayerState.ERROR; break;
    					default:
    						playStates[i] = PlayerState.NOT_READY; break;
    				}
    			}
    	}

        //Clears the color and depth buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        // Get the state from Vuforia and mark the beginning of a rendering section
        State state = Renderer.getInstance().begin();
        
        // Explicitly render the Video Background
        Renderer.getInstance().drawVideoBackground();
        
        // Depth testing and back-face culling hold for every target drawn below; depth testing is
        // turned off again after the pass.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        
        // A reflected background mirrors the picture, which reverses triangle winding, so the
        // front-face rule is switched to keep the same faces visible.
        if(Renderer.getInstance().getVideoBackgroundConfig().getReflection() == 1)
        	GLES20.glFrontFace(GLES20.GL_CW);  //Front camera
        else
        	GLES20.glFrontFace(GLES20.GL_CCW);   //Back camera
                
        
        // Clear all visibility flags and target sizes
        // If a target is suddenly off the view port
        // the targetVisible property will be set
        // to false for that video
        float[] emptySize = { 0, 0 };
        // Runs before the branches so a target absent from this frame's results ends the pass
        // invisible with zero size; each stored Vec2F is overwritten in place.
        for(int i = 0; i < 39; i++)
    	{
        	targetVisible[i] = false;
        	targetSizes[i].setData(emptySize);
    	}
        
        //Go through each TrackableResult
        for (int tr = 0; tr < state.getNumTrackableResults(); tr++)
        {
        	//Get the trackable
            TrackableResult result = state.getTrackableResult(tr);
            // The cast holds only for image targets; any other trackable type would throw
            // ClassCastException here.
            ImageTarget imageTarget = (ImageTarget) result.getTrackable();
        	
            // A name matching no branch draws nothing and leaves 0 here, which still becomes
            // lastTargetId.
            int targetID = 0;
        	
        	// Recorder (slot 3): same flow as renderVideoTarget but with its own 20-image loop
        	// (textures 1–20), its own tick counter and a quad that follows the target's
        	// proportions.
        	if(imageTarget.getName().compareTo("recorder") == 0)
            {
        		targetID = 3;
        		startPlayback(3);
        		float[] halfSize = { 0, 0 };
        		activity.resumeVideo(3);
        		poses[3] = Tool.convertPose2GLMatrix(result.getPose());
        		targetVisible[3] = true;
        		targetSizes[3] = imageTarget.getSize();
        		halfSize[0] = targetSizes[3].getData()[0] / 2.0f;
        		halfSize[1] = (targetSizes[3].getData()[1] / 2.0f);
        		targetSizes[3].setData(halfSize);
    			Matrix44F result34f = Tool.convertPose2GLMatrix(result.getPose());
    			float[] modelViewMatrix34f = result34f.getData();
    			float[] modelViewProjection = new float[16];
    			
    			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
    			GLES20.glEnable(GLES20.GL_BLEND);
    			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    			
    			Matrix.translateM(modelViewMatrix34f, 0, recorderOffsetX, recorderOffsetY, 0f);
    			// Half width times height/width is the half height, so y is scaled by half height:
    			// a 200×100 target gives 100/2.1 ≈ 47.6 by 50/2.1 ≈ 23.8.
    			float aspectRatioRatio = targetSizes[3].getData()[1] / targetSizes[3].getData()[0];
     			Matrix.scaleM(modelViewMatrix34f, 0, targetSizes[3].getData()[0] / recorderScale, (targetSizes[3].getData()[0] * aspectRatioRatio) / recorderScale, targetSizes[3].getData()[0]);
    			Matrix.multiplyMM(modelViewProjection, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f, 0);
    			
    			GLES20.glUseProgram(videoPlaybackShaderID);
    			GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
    			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
    			GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    			
    			GLES20.glEnableVertexAttribArray(vertexHandle);
    			GLES20.glEnableVertexAttribArray(normalHandle);
    			GLES20.glEnableVertexAttribArray(textureCoordHandle);
    			
    			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(1 + recorderFrame).textureID[0]);
    			
    			// Advance the animation frame every 5th frame
    			recorderTick++;
    			// recorderTick grows only while the recorder is drawn, so its loop holds while the
    			// target is away; 5 ticks per image makes 100 ticks per cycle.
    			if (recorderTick % 5 == 0)
    			{
    				recorderFrame++;
    				
    				if (recorderFrame >= 20)
    				{
    					recorderFrame = 0;
    				}
    			}
    			
    			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewProjection, 0);
    			GLES20.glUniform1i(texSampler2DHandle, 0);
    			
    			// Render
    			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    			
    			GLES20.glDisableVertexAttribArray(vertexHandle);
    			GLES20.glDisableVertexAttribArray(normalHandle);
    			GLES20.glDisableVertexAttribArray(textureCoordHandle);
    			GLES20.glUseProgram(0);
    			GLES20.glDepthFunc(GLES20.GL_LESS);
    			GLES20.glDisable(GLES20.GL_BLEND);
    			
    			GlUtil.checkGLError("VideoPlayback renderFrame");
            }
            else
            if(imageTarget.getName().compareTo("clock") == 0)
            {
            	// Clock (slot 1): the same layered draw as renderWatch with its own offsets,
            	// textures 21–24 and no angle offset, so at 3:30 the hour hand is at 105° and the
            	// minute hand at 180°.
            	targetID = 1;
            	startPlayback(1);
        		float[] halfSize = { 0, 0 };
        		
        		activity.resumeVideo(1);
        		
		    	Time now = new Time();
		    	now.setToNow();
		    	
		    	int hrValueNow = now.hour;
		    	int minValueNow = now.minute;
		    	int secValueNow = now.second;
		    	
		    	if (hrValueNow >= 12)
		    		{hrValueNow = hrValueNow - 12;}
	    		
		    	float watchAngleSetHr = (hrValueNow * 60 + minValueNow) / 2.0f;
		    	float watchAngleSetMin = minValueNow * 6f;
		    	float watchAngleSetSec = secValueNow * 6f;
		    	
        		poses[1] = Tool.convertPose2GLMatrix(result.getPose());
        		targetVisible[1] = true;
        		targetSizes[1] = imageTarget.getSize();
        		halfSize[0] = targetSizes[1].getData()[0] / 2.0f;
        		halfSize[1] = (targetSizes[1].getData()[1] / 2.0f);
        		targetSizes[1].setData(halfSize);
    			
        		for (int clockHandID = 0; clockHandID < 4; clockHandID++)
        		{
	    			Matrix44F result34f = Tool.convertPose2GLMatrix(result.getPose());
	    			float[] modelViewMatrix34f = result34f.getData();
	    			float[] modelViewProjection = new float[16];
	    			
	    			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
	    			GLES20.glEnable(GLES20.GL_BLEND);
	    			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	    			
	    			// Layers step 2 target units along z, as in renderWatch, so the hands never
	    			// share the face's depth.
	    			Matrix.translateM(modelViewMatrix34f, 0, clockOffsetX, clockOffsetY, 2 * clockHandID);
	    			
	    			Matrix.scaleM(modelViewMatrix34f, 0, targetSizes[1].getData()[0] / clockScale, targetSizes[1].getData()[0] / clockScale, targetSizes[1].getData()[0]);
	    			
	    			if (clockHandID == 1)
	    			{
	    				Matrix.rotateM(modelViewMatrix34f, 0, -watchAngleSetHr, 0.0f, 0.0f, 1.0f);
	    			}
	    			else
	    			if (clockHandID == 2)
	    			{
	    				Matrix.rotateM(modelViewMatrix34f, 0, -watchAngleSetMin, 0.0f, 0.0f, 1.0f);
	    			}
	    			else
	    			if (clockHandID == 3)
	    			{
	    				Matrix.rotateM(modelViewMatrix34f, 0, -watchAngleSetSec, 0.0f, 0.0f, 1.0f);
	    			}
	    					    			
	    			Matrix.multiplyMM(modelViewProjection, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f, 0);
	    		
	    			GLES20.glUseProgram(videoPlaybackShaderID);
	    			GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
	    			GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
	    			GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
	    			
	    			GLES20.glEnableVertexAttribArray(vertexHandle);
	    			GLES20.glEnableVertexAttribArray(normalHandle);
	    			GLES20.glEnableVertexAttribArray(textureCoordHandle);
	    			
	    			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(21 + clockHandID).textureID[0]);
	    			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewProjection, 0);
	    			GLES20.glUniform1i(texSampler2DHandle, 0);
	    			
	    			// Render
	    			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	    			
	    			GLES20.glDisableVertexAttribArray(vertexHandle);
	    			GLES20.glDisableVertexAttribArray(normalHandle);
	    			GLES20.glDisableVertexAttribArray(textureCoordHandle);
	    			GLES20.glUseProgram(0);
	    			GLES20.glDepthFunc(GLES20.GL_LESS);
	    			GLES20.glDisable(GLES20.GL_BLEND);
        		}
        		
    			GlUtil.checkGLError("VideoPlayback renderFrame");
            }
            else
            if(imageTarget.getName().compareTo("bdwmodel") == 0)
            {
            	// Slot 9 is drawn, marked visible and started only while bdwActive is set;
            	// otherwise the target counts as unseen and the timeout loop pauses its player,
            	// though lastTargetId still becomes 9.
            	targetID = 9;
            	
        		if (bdwActive)
    	        {
        		startPlayback(9);
                	
        		// While a swing is running (state 1), the video is resumed on any frame where it
        		// is not playing.
        		if (bdwPlayState == 1)
            	{
            		if (videoPlayers[9].getStatus() != PlayerState.PLAYING)
            		{
            			activity.resumeVideo(9);
            		}
            	}
            	
            	// Consumes one triggerSwing request: resumes the video and enters state 1.
            	if (swingTriggered)
            	{
            		swingTriggered = false;
            		
            		activity.resumeVideo(9);
            		bdwPlayState = 1;
            	}
            	
            	// Adjust swing angle
            	boolean phaseSwitched = false;
            	// With swingBase and restSwing at 0, the step is a tenth of the amplitude: an
            	// amplitude of 30 moves 3° per frame.
            	swingStep = swingBase + ((swingTarget - restSwing) / 10); 
            	// Phase 0 climbs until the angle passes +swingTarget, phase 1 falls until it
            	// passes -swingTarget. With amplitude 30 and step 3 the angle goes 0, 3 … 30, 33
            	// and then turns; phaseSwitched keeps the turning frame from also stepping down.
            	// Once the amplitude has decayed to restSwing the step is 0 and the angle stays
            	// where it is.
            	if (swingPhase == 0)
	    		{
	    			if (swingAngle <= swingTarget)
	    			{
	    				swingAngle += swingStep;
	    			}
	    			else
	    			{
	    				swingPhase = 1;
	    				phaseSwitched = true;
	    			}
	    		}
	    		
            	if (!phaseSwitched && swingPhase == 1)
	    		{
	    			if (swingAngle >= -swingTarget)
	    			{
	    				swingAngle -= swingStep;
	    			}
	    			else
	    			{
	    				swingPhase = 0;
	    			}
	    		}
    			
    			// Dividing sin by cos of the absolute angle gives tan(angle), since cos is even:
    			// at 30° this is 110 × 0.577 ≈ 63.5, and at -30° about -63.5. The model is then
    			// shifted by -gravityX, against the swing direction.
    			float gravityX = (float)(110.0f * Math.sin((swingAngle * pi) / 180.0f) / Math.cos(Math.abs((swingAngle * pi) / 180f) ));
    			
            	// Logs the target's user data on every frame the model is drawn.
            	Log.d("NaXieNianRenderer", "UserData:Retreived User Data\t\"" + result.getTrackable().getUserData() + "\"" );
             	
				//Get the current trackable pose
				Matrix44F result34f = Tool.convertPose2GLMatrix(result.getPose());
				float[] modelViewMatrix34f = result34f.getData();
				float[] modelViewProjection = new float[16];
            	
				// With extended tracking off the model swings and the amplitude decays 0.05 per
				// frame, so a full 50° amplitude takes 1000 frames to settle. With it on, the
				// model is drawn without swinging at kObjectScale and the amplitude does not
				// decay.
				if (!activity.isExtendedTrackingOn())
				{
					// Swing the model and let the swing fade out
					Matrix.translateM(modelViewMatrix34f, 0, -gravityX, 0f, 150f);
					// The lift of 150 and the -gravityX shift precede the scale, so they are in
					// target units; the 90° turn about x puts the model's y axis along the
					// target's z before the swing rotates it about its own z.
					Matrix.scaleM(modelViewMatrix34f, 0, bdwScale, bdwScale, bdwScale);
					Matrix.rotateM(modelViewMatrix34f, 0, 90f, 1f, 0f, 0f);
					Matrix.rotateM(modelViewMatrix34f, 0, swingAngle, 0f, 0f, 1f);
					
					swingTarget -= 0.05f;
					// Reaching restSwing ends the swing: the video is paused once and the state
					// goes back to 0.
					if (swingTarget <= restSwing)
					{
						swingTarget = restSwing;
						
						if (bdwPlayState == 1)
						{
							bdwPlayState = 0;
							activity.pauseBdwVideo();
						}
					}
				}
				else
				{
					Matrix.rotateM(modelViewMatrix34f, 0, 90f, 1f, 0f, 0f);
					// Scales accordingly
					Matrix.scaleM(modelViewMatrix34f, 0, kObjectScale, kObjectScale, kObjectScale);
				}
			  
				Matrix.multiplyMM(modelViewProjection, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f, 0);
				// The model uses the same textured program as the quads but its own vertex, normal
				// and texture-coordinate buffers, drawn as non-indexed triangles with blending
				// left off.
				GLES20.glUseProgram(videoPlaybackShaderID);
				
		            // Draw the model
			        GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, model.getBuffer(BufferType.BUFFER_TYPE_VERTEX));
			        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0,  model.getBuffer(BufferType.BUFFER_TYPE_NORMALS));
			        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, model.getBuffer(BufferType.BUFFER_TYPE_TEXTURE_COORD));
					GLES20.glEnableVertexAttribArray(vertexHandle);
					GLES20.glEnableVertexAttribArray(normalHandle);
					GLES20.glEnableVertexAttribArray(textureCoordHandle);
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(49).textureID[0]);
					GLES20.glUniform1i(texSampler2DHandle, 0);
					GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewProjection, 0);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, model.getVertexCount());
					

	                GLES20.glDisableVertexAttribArray(vertexHandle);
			        GLES20.glDisableVertexAttribArray(normalHandle);
			        GLES20.glDisableVertexAttribArray(textureCoordHandle);
				
            	// Slot 9's pose, visibility and half size are stored only after the model draw;
            	// the model itself does not use them.
            	float[] halfSize = { 0, 0 };
            	poses[9] = Tool.convertPose2GLMatrix(result.getPose());
            	targetVisible[9] = true;
            	targetSizes[9] = imageTarget.getSize();
            	halfSize[0] = targetSizes[9].getData()[0] / 2.0f;
            	halfSize[1] = (targetSizes[9].getData()[1] / 2.0f);
            	targetSizes[9].setData(halfSize);
            	Matrix44F result34f1 = Tool.convertPose2GLMatrix(result.getPose());
            	float[] modelViewMatrix34f1 = result34f1.getData();
            	float[] modelViewProjection1 = new float[16];
				
				GLES20.glDepthFunc(GLES20.GL_LEQUAL);
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				
				// The shadowScale quad sits at z = -10 in target units, scaled to half width / 1.5
				// on every axis and drawn with texture 50.
				Matrix.translateM(modelViewMatrix34f1, 0, 0f, 0f, -10.0f);
				Matrix.scaleM(modelViewMatrix34f1, 0, targetSizes[9].getData()[0] / shadowScale, targetSizes[9].getData()[0] / shadowScale, targetSizes[9].getData()[0] / shadowScale);
				Matrix.multiplyMM(modelViewProjection1, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f1, 0);
				
				GLES20.glUseProgram(videoPlaybackShaderID);
				GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
				GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
				GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
				
				GLES20.glEnableVertexAttribArray(vertexHandle);
				GLES20.glEnableVertexAttribArray(normalHandle);
				GLES20.glEnableVertexAttribArray(textureCoordHandle);
				
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(50).textureID[0]);
				GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewProjection1, 0);
				GLES20.glUniform1i(texSampler2DHandle, 0);
				
				// Render
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
				
				GLES20.glDisableVertexAttribArray(vertexHandle);
				GLES20.glDisableVertexAttribArray(normalHandle);
				GLES20.glDisableVertexAttribArray(textureCoordHandle);
				GLES20.glUseProgram(0);
				GLES20.glDepthFunc(GLES20.GL_LESS);
				GLES20.glDisable(GLES20.GL_BLEND);
				
				GlUtil.checkGLError("Render Frame");
    	        }
            }
            else
            if(imageTarget.getName().compareTo("tv") == 0)
            {
            	// Slot 0 shows the live video through backgroundProgram while its state is
            	// PLAYING, PAUSED or STOPPED, or still null with no player, and the still image in
            	// texture 0 otherwise.
            	targetID = 0;
            	startPlayback(0);
        		float[] halfSize = { 0, 0 };
        		activity.resumeVideo(0);
        		poses[0] = Tool.convertPose2GLMatrix(result.getPose());
        		targetVisible[0] = true;
        		targetSizes[0] = imageTarget.getSize();
        		halfSize[0] = targetSizes[0].getData()[0] / 2.0f;
        		halfSize[1] = (targetSizes[0].getData()[1] / 2.0f);
        		targetSizes[0].setData(halfSize);
        		
				// Render the video frame while the video is running, else the still image
				if ((playStates[0] != PlayerState.READY) && (playStates[0] != PlayerState.REACHED_END)
				&& (playStates[0] != PlayerState.NOT_READY) && (playStates[0] != PlayerState.ERROR))
				{
	    			Matrix44F result34f = Tool.convertPose2GLMatrix(result.getPose());
	    			float[] modelViewMatrix34f = result34f.getData();
	    			float[] modelViewProjection = new float[16];
	    			
					Matrix.translateM(modelViewMatrix34f, 0, tvOffsetX, tvOffsetY, 0f);
					
					// Width is half width × tvScale, e.g. 180 × 0.2777778 = 50, and height
					// multiplies that by the video's aspect ratio (0.5625 gives 28.125), so the
					// picture keeps the video's proportions.
					Matrix.scaleM(modelViewMatrix34f, 0, (targetSizes[0].getData()[0] * tvScale), (targetSizes[0].getData()[0] * tvScale * aspectRatios[0]), targetSizes[0].getData()[0]);
					Matrix.multiplyMM(modelViewProjection, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f, 0);
					
					GLES20.glUseProgram(backgroundProgram);
					GLES20.glVertexAttribPointer(bgPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
					GLES20.glVertexAttribPointer(bgNormalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
					// Uses this frame's transformed coordinates, wrapped in a newly allocated
					// buffer on every call.
					GLES20.glVertexAttribPointer(bgTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, floatArrayToBuffer(tvTextureCoordsDyna));
					
					GLES20.glEnableVertexAttribArray(bgPositionHandle);
					GLES20.glEnableVertexAttribArray(bgNormalHandle);
					GLES20.glEnableVertexAttribArray(bgTexCoordHandle);
					
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
					// The video frame is in an external OES texture, which only
					// backgroundProgram's samplerExternalOES can sample.
					GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoPlaybackTextureID[targetID]);
					
					GLES20.glUniformMatrix4fv(bgMvpMatrixHandle, 1, false, modelViewProjection, 0);
					GLES20.glUniform1i(bgSamplerHandle, 0);
					
					// Render
					GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
					
					GLES20.glDisableVertexAttribArray(bgPositionHandle);
					GLES20.glDisableVertexAttribArray(bgNormalHandle);
					GLES20.glDisableVertexAttribArray(bgTexCoordHandle);
					GLES20.glUseProgram(0);
				}
				else
				{
	    			Matrix44F result34f = Tool.convertPose2GLMatrix(result.getPose());
	    			float[] modelViewMatrix34f = result34f.getData();
	    			float[] modelViewProjection = new float[16];
	    			
					Matrix.translateM(modelViewMatrix34f, 0, tvOffsetX, tvOffsetY, 0f);
					// The still image takes texture 0's own height/width when useImageAspect is
					// set, otherwise the target's half height over half width.
					float aspectRatio = textures.get(0).useImageAspect ? baseAspectRatios[0] : targetSizes[0].getData()[1] / targetSizes[0].getData()[0];
					
					Matrix.scaleM(modelViewMatrix34f, 0, (targetSizes[0].getData()[0] * tvScale), (targetSizes[0].getData()[0] * tvScale * aspectRatio), targetSizes[0].getData()[0]);
					Matrix.multiplyMM(modelViewProjection, 0, session.getProjectionMatrix().getData(), 0, modelViewMatrix34f, 0);
					
					GLES20.glUseProgram(videoPlaybackShaderID);
					GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
					GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);
					GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
					
					GLES20.glEnableVertexAttribArray(vertexHandle);
					GLES20.glEnableVertexAttribArray(normalHandle);
					GLES20.glEnableVertexAttribArray(textureCoordHandle);
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures.get(0).textureID[0]);
					GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewProjection, 0);
					GLES20.glUniform1i(texSampler2DHandle, 0);
					
					// Render
					GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
					
					GLES20.glDisableVertexAttribArray(vertexHandle);
					GLES20.glDisableVertexAttribArray(normalHandle);
					GLES20.glDisableVertexAttribArray(textureCoordHandle);
					GLES20.glUseProgram(0);
				}
				
    			GlUtil.checkGLError("VideoPlayback renderFrame");
            }
            else
            if(imageTarget.getName().compareTo("watch") == 0)
            {
            	targetID = 2;
            	
            	// renderWatch stores slot 2's pose, visibility and size itself.
            	renderWatch(result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("tiaopijin") == 0)
            {
            	targetID = 4;
            	
            	// Every remaining named target takes the same path and differs only in its slot
            	// number; only the rmb target, slot 37, draws coins instead.
            	renderVideoTarget(4, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("shutan") == 0)
            {
            	targetID = 6;
            	
            	renderVideoTarget(6, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("lvche") == 0)
            {
            	targetID = 5;
            	
            	renderVideoTarget(5, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("huochezhan") == 0)
            {
            	targetID = 7;
            	
            	renderVideoTarget(7, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("buytv") == 0)
            {
            	targetID = 10;
            	
            	renderVideoTarget(10, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("whiteshirt") == 0)
            {
            	targetID = 11;
            	
            	renderVideoTarget(11, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("poster") == 0)
            {
            	targetID = 12;
            	
            	renderVideoTarget(12, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("yanchong") == 0)
            {
            	targetID = 13;
            	
            	renderVideoTarget(13, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("xiuche") == 0)
            {
            	targetID = 14;
            	
            	renderVideoTarget(14, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("xiaohua") == 0)
            {
            	targetID = 15;
            	
            	renderVideoTarget(15, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("xiaoqiche") == 0)
            {
            	targetID = 16;
            	
            	renderVideoTarget(16, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("dapaidang") == 0)
            {
            	targetID = 17;
            	
            	renderVideoTarget(17, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("chibaozi") == 0)
            {
            	targetID = 18;
            	
            	renderVideoTarget(18, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("shangren") == 0)
            {
            	targetID = 19;
            	
            	renderVideoTarget(19, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("menwei") == 0)
            {
            	targetID = 20;
            	
            	renderVideoTarget(20, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("tanghulu") == 0)
            {
            	targetID = 21;
            	
            	renderVideoTarget(21, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("playcard") == 0)
            {
            	targetID = 22;
            	
            	renderVideoTarget(22, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("maimojing") == 0)
            {
            	targetID = 23;
            	
            	renderVideoTarget(23, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("buysome") == 0)
            {
            	targetID = 24;
            	
            	renderVideoTarget(24, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("tangren") == 0)
            {
            	targetID = 25;
            	
            	renderVideoTarget(25, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("baoshe") == 0)
            {
            	targetID = 26;
            	
            	renderVideoTarget(26, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("wanniba") == 0)
            {
            	targetID = 27;
            	
            	renderVideoTarget(27, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("pingping") == 0)
            {
            	targetID = 28;
            	
            	renderVideoTarget(28, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("mailianpen") == 0)
            {
            	targetID = 29;
            	
            	renderVideoTarget(29, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("qunzi") == 0)
            {
            	targetID = 30;
            	
            	renderVideoTarget(30, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("goshopping") == 0)
            {
            	targetID = 31;
            	
            	renderVideoTarget(31, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("laotaipo") == 0)
            {
            	targetID = 32;
            	
            	renderVideoTarget(32, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("garden") == 0)
            {
            	targetID = 33;
            	
            	renderVideoTarget(33, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("bicycle") == 0)
            {
            	targetID = 34;
            	
            	renderVideoTarget(34, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("budaoweng") == 0)
            {
            	targetID = 35;
            	
            	renderVideoTarget(35, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("geshao") == 0)
            {
            	targetID = 36;
            	
            	renderVideoTarget(36, result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("rmb") == 0)
            {
            	targetID = 37;
            	
            	// renderCoins grows the pile by one coin for each frame this target is seen.
            	renderCoins(result, imageTarget);
            }
            else
            if(imageTarget.getName().compareTo("fengrenji") == 0)
            {
            	targetID = 38;
            	
            	renderVideoTarget(38, result, imageTarget);
            }
        	
            // Overwritten for each result, so after the loop it holds the last result's slot,
            // which triggerSwing checks.
            lastTargetId = targetID;
        }
        
        // Depth testing ends with the target pass.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        
        // Closes the section opened by begin(); every branch must finish its GL work before this
        // point.
        Renderer.getInstance().end();
        
        // Runs after drawing so it sees exactly the visibility set by this frame's branches.
        for(int i = 0; i < 39; i++)
    	{
        	// Pause a video once its target has been out of view
        	// for more than 100 milliseconds
        	if (targetVisible[i])
        	{
        		noTargetSince[i] = -1;
        	}
        	else
        	{
        		// The first unseen frame stamps the time; the pause fires on every unseen frame
        		// more than 100 ms later, so a stamp at 5000 ms pauses from 5101 ms on.
        		if (noTargetSince[i] < 0)
        		{
        			noTargetSince[i] = SystemClock.uptimeMillis();
        		}
        		else
        		if (SystemClock.uptimeMillis() - noTargetSince[i] > 100)
        		{
        			if (videoPlayers[i] != null)
        			{
        				videoPlayers[i].pause();
        			}
        		}
    		
        		// Slots 0 and 3 clear their flag on every unseen frame, at once rather than after
        		// the timeout, so the next sighting runs startPlayback again and picks a new
        		// random track; slot 37 restarts its coin pile.
        		if ((i == 0) || (i == 3))
        		{
    	    		activity.videoFlags[i] = false;
        		}
        		else
        		if (i == 37)
        		{
        			coinCount = 0;
        		}
        	}
    	}
    }
    

	/**
	 * Forwards the new size to Vuforia and clears every slot's videoFlags entry so each target
	 * loads its media again on its next sighting.
	 */
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height)
	{
		//Call Vuforia function to handle render surface size changes:
		Vuforia.onSurfaceChanged(width, height);
		
		// Let every target start its playback again
		for(int i = 0; i < 39; i++)
    	{
    		activity.videoFlags[i] = false;
    	}
	}
	
	/**
	 * Builds every GL object for a new context: uploads the image textures, creates 39 external
	 * textures and both shader programs, looks up their handles, builds the quad buffers, notifies
	 * Vuforia and binds each registered player to its own texture. It must run after setTextures,
	 * and each texture needs RGBA data together with its width and height.
	 */
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.d("NaXieNianRenderer", "VideoPlayback VideoPlaybackRenderer initRendering");
		
		// Clear alpha is 0 when Vuforia needs a transparent surface and 1 otherwise.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f : 1.0f);

		// Upload the image textures
		for (Texture t : textures)
    	{
    		// Generate texture
    		GLES20.glGenTextures(1, t.textureID, 0);
    		// Linear filtering without mipmaps plus edge clamping lets GLES 2.0 sample textures
    		// whose sizes are not powers of two.
    		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t.textureID[0]);
    		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, t.width,
					t.height, 0, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, t.data);
    	}
		
		// Init video textures
    	for(int i = 0; i < 39; i++)
    	{
	        // Create the video texture:
	        GLES20.glGenTextures(1, videoPlaybackTextureID, i);
	        // glGenTextures writes the new name at offset i, so slot i's texture lands in
	        // videoPlaybackTextureID[i]; external textures take only nearest or linear filters.
	        GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoPlaybackTextureID[i]);
	        GLES20.glTexParameterf(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	        GLES20.glTexParameterf(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	        // Unbinds so later GL_TEXTURE_EXTERNAL_OES binds start clean.
	        GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    	}
    	
    	// External-texture program used only by the tv branch; its fragment shader needs the
    	// OES_EGL_image_external extension to declare samplerExternalOES.
    	backgroundProgram = GlUtil.createProgram(
    			" \n" +
    			"attribute vec4 vertexPosition; \n" +
    			"attribute vec4 vertexNormal; \n" +
    			"attribute vec2 vertexTexCoord; \n" +
    			"varying vec2 texCoord; \n" +
    			"varying vec4 normal; \n" +
    			"uniform mat4 modelViewProjectionMatrix; \n" +
    			"\n" +
    			"void main() \n" +
    			"{ \n" +
    			"   gl_Position = modelViewProjectionMatrix * vertexPosition; \n" +
    			"   normal = vertexNormal; \n" +
    			"   texCoord = vertexTexCoord; \n" +
    			"} \n",
    	    	
    			" \n" +
    			"#extension GL_OES_EGL_image_external : require \n" +
    			"precision mediump float; \n" +
    			"varying vec2 texCoord; \n" +
    			"uniform samplerExternalOES texSamplerOES; \n" +
    			" \n" +
    			"void main() \n" +
    			"{ \n" +
    			"   gl_FragColor = texture2D(texSamplerOES, texCoord); \n" +
    			"} \n"
    		);
    	
    	// Names must match the shader source exactly; a name not found gives -1.
    	bgPositionHandle = GLES20.glGetAttribLocation(backgroundProgram, "vertexPosition");
    	bgNormalHandle = GLES20.glGetAttribLocation(backgroundProgram, "vertexNormal");
    	bgTexCoordHandle = GLES20.glGetAttribLocation(backgroundProgram, "vertexTexCoord");
    	bgMvpMatrixHandle = GLES20.glGetUniformLocation(backgroundProgram, "modelViewProjectionMatrix");
    	bgSamplerHandle = GLES20.glGetUniformLocation(backgroundProgram, "texSamplerOES");
    	
    	// OpenGL setup for Video Playback
    	videoPlaybackShaderID = GlUtil.createProgram(
    			" \n" +
	    		"attribute vec4 vertexPosition; \n" +
	    		"attribute vec4 vertexNormal; \n" +
	    		"attribute vec2 vertexTexCoord; \n" +
	    		"varying vec2 texCoord; \n" +
	    		"varying vec4 normal; \n" +
	    		"uniform mat4 modelViewProjectionMatrix; \n" +
	    		"\n" +
	    		"void main() \n" +
	    		"{ \n" +
	    		"   gl_Position = modelViewProjectionMatrix * vertexPosition; \n" +
	    		"   normal = vertexNormal; \n" +
	    		"   texCoord = vertexTexCoord; \n" +
	    		"} \n",
    	    	
    	    	" \n" +
	    		"\n" +
		    	"precision mediump float; \n" +
		    	"varying vec2 texCoord; \n" +
		    	"uniform sampler2D texSampler2D; \n" +
		    	" \n" +
		    	"void main() \n" +
		    	"{ \n" +
		    	"   gl_FragColor = texture2D(texSampler2D, texCoord); \n" +
		    	"} \n"
    		);
    	
    	// Handles for the regular 2D-texture program used by every other draw.
    	vertexHandle = GLES20.glGetAttribLocation(videoPlaybackShaderID, "vertexPosition");
    	normalHandle = GLES20.glGetAttribLocation(videoPlaybackShaderID, "vertexNormal");
    	textureCoordHandle = GLES20.glGetAttribLocation(videoPlaybackShaderID, "vertexTexCoord");
    	mvpMatrixHandle = GLES20.glGetUniformLocation(videoPlaybackShaderID, "modelViewProjectionMatrix");
    	texSampler2DHandle = GLES20.glGetUniformLocation(videoPlaybackShaderID, "texSampler2D");

    	// Casting to float before dividing keeps the ratio from truncating: a 640×480 texture
    	// gives 0.75.
    	baseAspectRatios[0] = (float) textures.get(0).height / textures.get(0).width;
    	
    	// The quad buffers are rebuilt with each new surface, together with the programs above.
    	vertexBuffer = doubleArrayToBuffer(quadVertices);
    	texCoordBuffer = doubleArrayToBuffer(quadTexCoords);
    	
    	// Convert the quad indices to an OpenGL ES short buffer
    	ByteBuffer indexBytes = ByteBuffer.allocateDirect(quadIndices.length * 2);
    	// Two bytes per unsigned short index: six indices take 12 bytes, matching
    	// GL_UNSIGNED_SHORT in the draw calls.
    	indexBytes.order(ByteOrder.LITTLE_ENDIAN);
    	for (short s : quadIndices)
    		indexBytes.putShort(s);
    	indexBytes.rewind();
    	indexBuffer = indexBytes;
    	
    	normalBuffer = doubleArrayToBuffer(quadNormals);


        // Vuforia builds its own GL resources in the new context after this class's programs are
        // ready.
        Vuforia.onSurfaceCreated();
		
		for(int i = 0; i < 39; i++)
    	{
			if(videoPlayers[i] != null)
    		{
	    		// A player that cannot use its texture falls back to FULLSCREEN, which later loads
	    		// receive through displayModes.
	    		if (!videoPlayers[i].setupSurfaceTexture(videoPlaybackTextureID[i]))
	    		{
	    			// SurfaceTexture not supported
	    			displayModes[i] = VideoDisplayMode.FULLSCREEN;
	    		}
	    		else
	    		{
	    			// Texture will be used for rendering
	    			displayModes[i] = VideoDisplayMode.ON_TEXTURE_FULLSCREEN;
	    		}
    		}
    	}
    }
}
