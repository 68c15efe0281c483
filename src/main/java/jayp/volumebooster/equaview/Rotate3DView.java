/*
 * Hosts a front and a back child view and flips between them with a 3D rotation, either as a timed
 * animation in two halves or by following a finger drag. A timed flip runs applyRotation for the
 * first quarter turn. Its end listener posts SwapViews, which switches visibility and plays the
 * second quarter turn. RotateViewStateListener hears the start, swap and end, and
 * AnimProcessingListener hears each frame. In touch mode RotateViewOnTouchListener turns drag
 * distance into angles and calls applyRotation once per move with short animations that add no
 * depth. The pivot must be set before any rotation, and the views and pivot before touch mode is
 * switched on.
 */
package jayp.volumebooster.equaview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class Rotate3DView extends FrameLayout
{
	/**
	 * Receives the per-frame progress of timed flips through AnimProcessing; while it is null, no
	 * one is told.
	 */
	private AnimProcessingListener animProcessingListener = null;
	/***
	 * 显示界面主view（正面），动画结束时为显示状态
	 */
	private View frontView ;
	/** 显示界面辅view（反面），动画结束时为隐藏状态
	 */
	private View backView ;
	/**
	 * Axis for every rotation. It stays null until setPivot, and Rotate3dAnimation switches on it,
	 * so a rotation drawn before setPivot throws a NullPointerException.
	 */
	private RotatePivot pivot;
	/**
	 * Gets start, swap and end events for timed flips, and start, move and end events for drags.
	 */
	private RotateViewStateListener animationListener = null;
	/***
	 * 显示界面辅view打补丁动画，动画效果见Animation类
	 */
	private Animation backViewPatchAnim = null;
	/***
	 * 显示界面辅view打补丁动画，动画效果见Animation类
	 */
	private AnimationSet backViewPatchAnimSet = null;
	/***
	 * 显示界面辅view摸摸监听，手指拨动旋转
	 */
	private RotateViewOnTouchListener backViewTouchListener = null;
	/***
	 * 显示界面旋转Z轴深度
	 */
	private float depthZ = 0;
	/***
	 * 动画旋转总处理时间
	 */
	private long duration = 0;
	/** 显示界面主view打补丁动画，动画效果见Animation类
	 */
	private Animation frontViewPatchAnim = null;
	/** 显示界面主view打补丁动画，动画效果见Animation类
	 */
	private AnimationSet frontViewPatchAnimSet = null;
	/** 显示界面主view摸摸监听，手指拨动旋转
	 */
	private RotateViewOnTouchListener frontViewTouchListener = null;
	/** 触摸模式切换开关标志 false 为关闭，true 为开启
	 */
	private boolean onTouchMode = false;
	/** 触摸时动画旋转总处理时间
	 */
	private long touchModeDuration = 0;
	
	

	public Rotate3DView(Context context)
	{
		super(context);
		// Detached views keep frontView and backView non-null until setFrontView and setBackView
		// supply the real children, so setTouchMode and the rotate methods do not throw before
		// then.
		frontView = new View(context);
		backView = new View(context);
		
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		
		
	}

	public Rotate3DView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		frontView = new View(context);
		backView = new View(context);
		
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
	}

	public Rotate3DView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		frontView = new View(context);
		backView = new View(context);
		
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
	}
	
	 

	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param position
	 *            the position of the view to change
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(int position, float start, float end, boolean isSwap)
	{
		// Find the center of the container
		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight() / 2.0f;
		final Rotate3dAnimation rotation;
		final AnimationSet patchAnimSet = new AnimationSet(true);
		
		// A timed flip runs for half the total duration, pushes the view back by depthZ and has
		// its end listener queue the swap. A touch step has no listener, so it never swaps, and it
		// uses depth 0, so the view keeps its distance while dragged.
		if (!onTouchMode)
		{
			// Create a new 3D rotation with the supplied parameters
			// The animation listener is used to trigger the next animation
			rotation = new Rotate3dAnimation(pivot, start, end, centerX, centerY, depthZ, true);
			rotation.setAnimationListener(new AnimationStateListener(position, 1));
			rotation.setAnimationProcessingListener(new AnimProcessing());
			// Each half gets duration / 2, e.g. 600 ms gives two 300 ms halves; integer division
			// drops an odd millisecond.
			rotation.setDuration(duration / 2);
			
			// Front patch animations run alongside the first half only; the back ones join in
			// SwapViews.
			if (frontViewPatchAnim != null)
				patchAnimSet.addAnimation(frontViewPatchAnim);
			if (frontViewPatchAnimSet != null)
				patchAnimSet.addAnimation(frontViewPatchAnimSet);
				
		}else
		{
			rotation = new Rotate3dAnimation(pivot, start, end, centerX, centerY, 0, true);
			rotation.setDuration(touchModeDuration);
		}
		
		// The angle must be kept after the animation ends. Otherwise the view snaps back to flat
		// between touch moves, or before the second half starts. The view keeps only what the
		// set it runs fills after, so the set fills after too.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		
		patchAnimSet.addAnimation(rotation);
		patchAnimSet.setFillAfter(true);
		
		// Starting an animation on this container replaces the one already set, which is how each
		// drag step takes over from the last.
		startAnimation(patchAnimSet);
	}

	/**
	 * Swaps the visible view and plays the second half of the rotation.
	 */
	private final class SwapViews implements Runnable
	{
		/**
		 * 0 swaps to the back view and 1 to the front. Only these values reach here, from
		 * rotateFrontViewToBackView and rotateBackViewToFrontView.
		 */
		private final int position;

		public SwapViews(int position)
		{
			this.position = position;
		}

		public void run()
		{
			final float centerX = getWidth() / 2.0f;
			final float centerY = getHeight() / 2.0f;
			Rotate3dAnimation rotation = null;

			switch (position)
			{
			case 0:
			{
				frontView.setVisibility(View.GONE);
				backView.setVisibility(View.VISIBLE);
				backView.requestFocus();
				// The second half starts at 270, which is edge-on just as 90 was, so the now
				// visible view turns in from the side and ends face-on at 360. With reverse false,
				// the depth falls from depthZ back to 0.
				rotation = new Rotate3dAnimation(pivot, 270, 360, centerX, centerY, depthZ, false);
				break;
			}
			case 1:
			{
				frontView.setVisibility(View.VISIBLE);
				backView.setVisibility(View.GONE);
				frontView.requestFocus();
				// Mirror of case 0 for a flip whose first half went from 0 to -90.
				rotation = new Rotate3dAnimation(pivot, -270, -360, centerX, centerY, depthZ, false);
				
				break;
			}
			default:
				break;
			}

			rotation.setDuration(duration / 2);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			// Mode 2 reports the swap when this half starts and the end of the whole flip when it
			// ends.
			rotation.setAnimationListener(new AnimationStateListener(2));
			rotation.setAnimationProcessingListener(new AnimProcessing());
			
			final AnimationSet patchAnimSet = new AnimationSet(false);
			patchAnimSet.addAnimation(rotation);
			// Back patch animations run together with the second half.
			if (backViewPatchAnimSet != null)
				patchAnimSet.addAnimation(backViewPatchAnimSet);
			if(backViewPatchAnim != null)
				patchAnimSet.addAnimation(backViewPatchAnim);
			
			startAnimation(patchAnimSet);
			
		}
	}

	// Summary controller for animations

	public long getAnimationDuration()
	{
		return duration;
	}

	/*****
	 * 得到翻转的view
	 * @return 翻转的View集合，[0]-为显示正面view,[1]为显示反面view
	 */
	public View[] getRotate3DView()
	{
		// Builds a new array on each call, holding the current references.
		View[] views = new View[2];
		views[0] = frontView;
		views[1] = backView;
		
		return views;
	}

	/** 得到触摸模式动画时间-单位ms
	 * @return
	 */
	public long getTouchModeDuration()
	{
		return touchModeDuration;
	}
	
	
	
	/**去掉辅view
	 */
	public void removeBackView()
	{
		// Removes only the current backView; a view replaced earlier through setBackView stays a
		// child.
		removeView(backView);
	}

	
	
	/**去掉主view
	 */
	public void removeFrontView()
	{
		removeView(frontView);
	}
	
	

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class AnimationStateListener implements Animation.AnimationListener
	{
		/**
		 * 1 marks a first half and 2 a second half; position is read only in mode 1.
		 */
		private int mode = 0;
		private int position = 0;
		
		private AnimationStateListener(int mode) 
		{
			this.mode = mode;
		}
		
		private AnimationStateListener(int position, int mode)
		{
			this.position = position;
			this.mode = mode;
		}
				

		public void onAnimationEnd(Animation animation)
		{
			if (mode == 1)
			{
				// Posting defers the swap and the next animation to a later pass of the UI thread
				// instead of starting them inside this end callback.
				post(new SwapViews(position));
			} 
			else if (mode == 2)
			{
				// 当动画播放结束时，回调函数
				if (animationListener != null)
				{
					animationListener.onRotateAnimEndState();
				}
			}
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		public void onAnimationStart(Animation animation)
		{
			if (mode == 1)
			{
				// 当动画播放开始时，回调函数
				if (animationListener != null)
				{
					animationListener.onRotateAnimStartState();
					
				}
			} 
			else if (mode == 2)
			{
				if (animationListener != null)
					animationListener.onSwapViewState();
			}
			
			
		}
	}
	
	public void rotateBackViewToFrontView()
	{
		// Does nothing in touch mode, where drags drive the rotation. Otherwise it drops the
		// current animation and flips through negative angles: 0 to -90, then -270 to -360.
		if (!onTouchMode)
		{
			clearAnimation();
			// 翻转终点FrontView显示时旋转角度
			applyRotation(1, 0, -90, true);
		} 
	}

	public void rotateFrontViewToBackView()
	{
		// Does nothing in touch mode. Otherwise it flips through positive angles: 0 to 90, then
		// 270 to 360.
		if (!onTouchMode)
		{
			clearAnimation();
			// 翻转起点FrontView显示时旋转角度
			applyRotation(0, 0, 90, true);	
		}
	}
	
	
	/**
	 * Total time in ms for both halves of a timed flip.
	 */
	public void setAnimationDuration(long duration)
	{
		this.duration = duration;
	}
	
	
	
	/*****
	 * 设置和添加辅view，显示界面为反面
	 * @param view View
	 */
	public void setBackView(View view)
	{
		// Each call adds the view as a new child and hides it until a flip reveals it.
		if (view != null)
		{	
			backView = view;
			addView(backView);
			backView.setVisibility(View.INVISIBLE);
		}
		else
		{
			Log.e("Rotate3DView", "设置翻转3D视图背面视图View为Null");
		}
	}
	
	/****
	 * 设置动画旋转z轴深度，单位像素px
	 * @param deepZ z轴深度，单位像素px
	 */
	public void setDepthZ(float deepZ)
	{
		this.depthZ = deepZ;
	}

	/*****
	 * 设置和添加主view，显示界面为正面
	 * @param view View
	 */
	public void setFrontView(View view)
	{
		if (view != null)
		{	
			frontView = view;
			addView(frontView);
			frontView.setVisibility(View.VISIBLE);
		}
		else
		{
			Log.e("Rotate3DView", "设置翻转3D视图正面视图View为Null");
		}
	}
	
	/*****
	 * 设置翻转过程中前后view的补丁动画，如果在翻转过程中前后view的旋转角度
	 * @param frontViewPatchAnim 主view的补丁动画（前view）
	 * @param backViewPatchAnim 辅view的补丁动画（后view）
	 */
	public void setPatchAnim(Animation frontViewPatchAnim, Animation backViewPatchAnim)
	{
		this.frontViewPatchAnim = frontViewPatchAnim;
		this.backViewPatchAnim = backViewPatchAnim;
	}
	
	
	
	/*****
	 * 设置和添加前view、后view的补丁动画集合，参考AnimationSet类
	 * @param frontViewPatchAnimSet 前view补丁动画集合
	 * @param backViewPatchAnimSet 后view补丁动画集合
	 */
	public void setPatchAnimSet(AnimationSet frontViewPatchAnimSet, AnimationSet backViewPatchAnimSet)
	{
		this.frontViewPatchAnimSet = frontViewPatchAnimSet;
		this.backViewPatchAnimSet = backViewPatchAnimSet;
	}
	
	/*****
	 * 设置旋转过程中的旋转轴
	 * @param pivot 指定的旋转轴
	 */
	public void setPivot(RotatePivot pivot)
	{
		this.pivot = pivot;
	}
	
	/**
	 * @param animProcessingListener the animProcessingListener to set
	 */
	public void setAnimProcessingListener(AnimProcessingListener animProcessingListener) {
		this.animProcessingListener = animProcessingListener;
	}

	/**
	 * 设置旋转动画监听状态
	 * @param animationListener 动画监听状态
	 */
	public void setRotateViewStateListener(RotateViewStateListener animationListener)
	{
		this.animationListener = animationListener;
	}
	
	/**
	 * The touch listeners are made once and keep the pivot and the two views they received at that
	 * moment, so setPivot, setFrontView and setBackView belong before the first call with true.
	 * Turning touch mode off drops the listeners, so the next true builds fresh ones.
	 */
	public void setTouchMode(boolean mode)
	{
	
		this.onTouchMode = mode;
		if (mode)
		{
			// 创建手动控制view移动监听
			if(frontViewTouchListener == null)
			{
				frontViewTouchListener = new RotateViewOnTouchListener(pivot, frontView, backView);
				backViewTouchListener = new RotateViewOnTouchListener(pivot, backView, frontView);
			}
			frontView.setOnTouchListener(frontViewTouchListener);
			backView.setOnTouchListener(backViewTouchListener);
			
			// Keeps the drawing caches made for animations, as every drag step starts a new
			// animation.
			setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
			
		}else
		{
			frontView.setOnTouchListener(null);
			backView.setOnTouchListener(null);
			
			//避免内存泄露
			frontViewTouchListener = null;
			backViewTouchListener = null;
			
		}
	}
	
	/** 设置触摸模式的动画移动时间
	 * @param duration -单位ms毫秒
	 */
	public void setTouchModeDuration(long duration)
	{
		this.touchModeDuration= duration;
	}
	
	/**
	 * Forwards each frame's progress from a Rotate3dAnimation to animProcessingListener. Progress
	 * runs from 0 to 1 once per half, so twice per flip, and touch-mode steps do not report it.
	 */
	private class AnimProcessing implements Rotate3dAnimation.AnimationProcessingListener
	{

		@Override
		public void onAnimationProcessing(float interpolatedTime)
		{
			if (animProcessingListener != null)
			{
				animProcessingListener.onAnimProcessing(interpolatedTime);
			}
			
		}
		
	}
	
	/**
	 * Drives a flip by finger: each move turns the pixel distance since the last event into
	 * degrees and animates from the previous total angle to the new one. Lifting the finger
	 * settles the view back to 0 or on through to the other face. preView is the face shown when
	 * the drag begins.
	 */
	class RotateViewOnTouchListener implements OnTouchListener
	{
		/**
		 * Total angle reached by earlier moves of this drag; ACTION_UP resets it to 0.
		 */
		float preAngle = 0f;
		float nextAngle = 0f;
		View nextView = null;
		View preView = null;
		
		RotatePivot rotatePivot = null;
		float deltaX = 0;
		float deltaY = 0;
		float preX = 0f;
		float preY = 0f;
		float deltaAngle = 0f;
		
		public RotateViewOnTouchListener(RotatePivot pivot, View preView, View nextView)
		{
			preX = 0f;
			preY = 0f;
			preAngle = 0f;
			nextAngle = 0f;
			deltaX = 0f;
			deltaY = 0f;
			deltaAngle = 0f;
			
			rotatePivot = pivot;
			this.preView = preView;
			this.nextView = nextView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean isEnd = true;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					// Only the coordinate across the axis counts: x for a turn about y and y for a
					// turn about x. A zPivot drag records nothing, so its angle stays 0.
					if (rotatePivot == RotatePivot.yPivot)
					{
						preX = event.getX();
					} 
					else if (rotatePivot == RotatePivot.xPivot) 
					{
						preY = event.getY();
					}
					
					if (animationListener != null)
					{
						animationListener.onRotateAnimStartState();	
					}
				}
				break;
				case MotionEvent.ACTION_MOVE:
				{
					if (rotatePivot == RotatePivot.yPivot)
					{
						deltaX = event.getX() - preX; 
						// A drag across the full width is 180 degrees, e.g. 100 px on a 400 px
						// wide view adds 45.
						deltaAngle = deltaX / v.getWidth() * 180;
						
					} 
					else if (rotatePivot == RotatePivot.xPivot) 
					{
	
						// Upward drags give positive angles, since y grows downward.
						deltaY = preY - event.getY();
						deltaAngle = deltaY / v.getHeight() * 180;
					}
					
					nextAngle = preAngle + deltaAngle;
					// Past 90 the views switch, and both angles shift by 180 on the sign of
					// preAngle. For example, 80 to 100 becomes 260 to 280, the same as -100 to
					// -80, so the newly shown view tilts toward flat as the drag goes on.
					if (Math.abs(nextAngle) > 90)
					{
						preView.setVisibility(View.INVISIBLE);
						nextView.setVisibility(View.VISIBLE);
						if (preAngle > 0)
						{
							applyRotation(0, preAngle + 180, nextAngle + 180, !isEnd);	
						}else
						{
							applyRotation(0, preAngle -180, nextAngle - 180, !isEnd);
						}
					}else
					{
						preView.setVisibility(View.VISIBLE);
						nextView.setVisibility(View.INVISIBLE);
						
						applyRotation(0, preAngle, nextAngle, isEnd);
					}
					
					// The baseline moves to this event, so each delta covers only the distance
					// since the last move.
					if (rotatePivot == RotatePivot.yPivot)
					{
						preX = event.getX();
					} 
					else if (rotatePivot == RotatePivot.xPivot) 
					{
						preY = event.getY();
					}
					
					preAngle = nextAngle;
					// 触摸旋转过程中，回调函数
					if (animationListener != null)
					{
						animationListener.onTouchAnimProcessingState();
					}
				}
				break;
				case MotionEvent.ACTION_UP:
				{
					// On release the nearer face wins. Under 90 the view returns to 0; otherwise
					// it finishes at 360 or -360, which lays the other face flat. For example, 120
					// animates from 300 to 360.
					if ( Math.abs(preAngle) < 90)
					{
						applyRotation(0, preAngle, 0, !isEnd);
					} else
					{
						if (preAngle > 0)
						{
							applyRotation(1,preAngle + 180, 360, !isEnd);
						}else
						{
							applyRotation(1, preAngle -180, -360, !isEnd);
						}
					}
					
					// 当动画播放结束时，回调函数
					if (animationListener != null)
					{
						// This fires right after the settle animation starts, not when it ends.
						animationListener.onRotateAnimEndState();
					}
					
					// With the angles cleared, the next drag starts at 0 in the listener of
					// whichever view now shows, whose preView is that view.
					preX = 0f;
					preAngle = 0f;
					nextAngle = 0f;
					deltaX = 0f;
					deltaAngle = 0f;
				}
				break;
				default:
				break;
			}
			
			// Consuming every event keeps the move and up events coming to this listener.
			return true;
		}
		
	}

	public interface AnimProcessingListener
	{
		/**
		 * 当动画处理过程中，回调函数
		 * @param interpolatedTime ：0～1，0为动画开始，1为动画结束
		 */
		void onAnimProcessing(float interpolatedTime);
	}

	public static interface RotateViewStateListener
	{
		
		public void onRotateAnimEndState();
		public void onRotateAnimStartState();
		public void onSwapViewState();
		public void onTouchAnimProcessingState();
	}
	
	/*****
	 * 翻转轴向
	 */
	public enum RotatePivot
	{
		/**
		 * Chooses between Camera.rotateX, rotateY and rotateZ; only xPivot and yPivot respond to
		 * drags.
		 */
		xPivot,
		yPivot,
		zPivot
	}
	
	
}
