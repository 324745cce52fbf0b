package com.velberen.slideit;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

/**
 * A Custom layout for the slide grid.
 * It will control all the square inside and will be responsible to add more square, determine
 * game is finished, etc
 *
 */
public class SlideGridLayout extends LinearLayout {
    /** Grid with and height */
    public static final int GRID_WIDTH = 4;
    /**
     * Squares are indexed [row][col], so rows run 0..4 and columns 0..3.
     */
    public static final int GRID_HEIGHT = 5;

    /** Above this many empty squares, more than one square may be added at once */
    public static final int MIN_REMAIN_SQUARE_THR = 6;

    /** Timer values of adding new square */
    public static final long SQUARE_START_TIME_VAL = 1200;
    /**
     * Times are in milliseconds. This value is also used as the timer's tick interval.
     */
    public static final long SQUARE_REDUCE_TIME_VAL = 10;
    public static final long SQUARE_MIN_TIME_THR = 500;
    /**
     * When few cells are empty, the interval is raised back to this value. For example, after 50
     * plain firings 1200 drops to 700, and the floor below it is 500.
     */
    public static final long SQUARE_TIMER_REDUCE_VAL = 700;

    /** Total added square counts at which more squares may be added at once */
    public static final int LEVEL_1_COUNT_THR = 1;
    public static final int LEVEL_2_COUNT_THR = 10;
    public static final int LEVEL_3_COUNT_THR = 50;

    /** The count of square needed in order to reduce the time between add square */
    public static final int SQUARE_COUNT_REDUCE_TIME_THR = 3;

    public static final double PLACE_BOMB_PROBABILITY = 0.20;
    public static final double PLACE_PERK_PROBABILITY = 0.03;

    private Context mContext = null;
    // App main game fragment
    private GameFragment mParentFragment;

    private View mSlideGridView;
    private SlideSquare mSlideSquares[][];
    // List of squares that available to add new one
    private LinkedList<int[]> mAvailSquares;
    /**
     * When set, every new square gets direction NONE and only one square is added per firing.
     */
    private boolean mUsingOnlyTapPerk;

    // Square timer, every X seconds new square added
    private mySquareTimer mSquareTimer;
    // Square timer current value, will reduce over time
    private long mSquareTimerValue;
    /**
     * This total picks how many squares each firing adds. resetTimerPerk sets it back to zero.
     */
    private int mTotalSquareAdded;
    private boolean mDuringChain;
    private boolean mAlreadySpawndPerk;
    /**
     * At most one bomb is shown at a time. The flag clears when a bomb square slides.
     */
    private boolean mShowingBomb;
    private boolean mBombExploded;
    private boolean mUsingClearPerk;
    private boolean mUsingNoBombPerk;
    private boolean mUsingDoublePointsPerk;
    private boolean mIsGamePaused;
    private boolean mGameIsFinished;
    private Random mRandom;
    private int mMaxChains;

    public SlideGridLayout(Context context) {
        super(context);
        mContext = context;
        initGrid();
    }

    public SlideGridLayout(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initGrid();
    }

    public void setParent(GameFragment parent) {
        this.mParentFragment = parent;
    }

    /*
        Initialize grid and other values
     */
    private void initGrid() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mSlideGridView = inflater.inflate(R.layout.slide_grid_layout, this, true);

        // Initialize the slide square data members
        mSlideSquares = new SlideSquare[GRID_HEIGHT][GRID_WIDTH];
        mTotalSquareAdded = 0;
        mDuringChain = false;
        mAlreadySpawndPerk = false;
        mShowingBomb = false;
        mBombExploded = false;
        mUsingClearPerk = false;
        mUsingDoublePointsPerk = false;
        mUsingOnlyTapPerk = false;
        mUsingNoBombPerk = false;
        mIsGamePaused = false;
        mGameIsFinished = false;

        mRandom = new Random();

        mSquareTimerValue = SQUARE_START_TIME_VAL;
        mAvailSquares = new LinkedList<int[]>();
        // This also starts the square timer, so the game clock runs from construction.
        initSquares();
    }


    /*
        Initialize the slides and timer
     */
    private void initSquares() {
        mSquareTimer = new mySquareTimer(mSquareTimerValue, SQUARE_REDUCE_TIME_VAL);

        // Initialize each slide square data member
        for (int i = 0; i < GRID_HEIGHT; ++i) {
            for (int j = 0; j < GRID_WIDTH; ++j) {
                // Tags join row then column, e.g. row 2 col 3 gives "slideImageView23". This only
                // works while both stay below 10.
                View curImage    = mSlideGridView.findViewWithTag("slideImageView" + i + j);
                View curScore    = mSlideGridView.findViewWithTag("slideScoreTextView" + i + j);
                mSlideSquares[i][j] = new SlideSquare(mContext, curImage, curScore,
                        this,
                        i, j);

                // add square to available square list
                int[] addSquare = {i, j};
                // Rule: a cell is in mAvailSquares exactly while it is empty. It leaves when
                // filled and returns in squareSlidedCallback.
                mAvailSquares.add(addSquare);
            }
        }

        mSquareTimer.start();
    }

    /*
        Set game paused data member
     */
    public void setGamePause(boolean isGamePause) {
        this.mIsGamePaused = isGamePause;

        // CountDownTimer.start() begins the full duration again, so resuming gives a fresh
        // interval rather than the remaining time. A running timer is cancelled first, or it
        // would fire twice.
        mSquareTimer.cancel();
        if (!mIsGamePaused)
            mSquareTimer.start();
    }

    /*
        Color the whole grid to red
     */
    public void colorGridRed() {
        for (int i = 0; i < GRID_HEIGHT; ++i) {
            for (int j = 0; j < GRID_WIDTH; ++j) {
                mSlideSquares[i][j].colorMeRed();
            }
        }
    }

    /**
     * Add new square to the grid
     */
    public void addNewSquare() {
        // Do not add square if game is finished
        if (mGameIsFinished)
            return;

        // Calculate the amount of new square added
        int addSquareCount = getAddSquareCount();
        int row, col;

        // Add new square/bomb/perk
        for (int loop = 0; loop < addSquareCount; ++loop) {

            // Check if end game
            if (isGameEnded()) {
                // This is reached only when a square is due and no cell is empty. Checking before
                // the removal keeps nextInt from getting zero, which throws. Returning here also
                // skips restarting the timer.
                colorGridRed();
                SoundManager.playWorngSound();
                finishGame();
                return;
            }

            // Removing the picked cell keeps it from being chosen twice in the same loop.
            int[] square = mAvailSquares.remove(mRandom.nextInt(mAvailSquares.size()));
            row = square[0];
            col = square[1];

            // Get a random direction
            SlideSquare.SlideDirection direction = getRandomDirection(row, col);

            // If we spawn a bomb, update flags
            if (direction == SlideSquare.SlideDirection.BOMB)
                mShowingBomb = true;
            // Display square
            mSlideSquares[row][col].showSquare(direction);
            ++mTotalSquareAdded;

            // If the spawned square is a perk flag it
            if (mSlideSquares[row][col].isAPerk())
                mAlreadySpawndPerk = true;
        }

        // When few empty squares remain, keep the square appearing time at least the reduce value
        if (getEmptySquareCount() <= SQUARE_COUNT_REDUCE_TIME_THR
                && mSquareTimerValue < SQUARE_TIMER_REDUCE_VAL)
            mSquareTimerValue = SQUARE_TIMER_REDUCE_VAL;

        // start the new timer
        mSquareTimer = new mySquareTimer(mSquareTimerValue, SQUARE_REDUCE_TIME_VAL);
        // A CountDownTimer's length is fixed when it is built, so a new one is needed to apply the
        // current mSquareTimerValue.
        mSquareTimer.start();
    }

    /**
     * Return the direction of the new square
     * @param row The row of the square
     * @param col The column of the square
     * @return SlideDirection of this square
     */
    private SlideSquare.SlideDirection getRandomDirection(int row, int col) {
        SlideSquare.SlideDirection direction = SlideSquare.SlideDirection.NONE;

        // The only-tap perk forces NONE for every new square.
        if (mUsingOnlyTapPerk)
            return direction;
        // Start from every direction and filter. Perks survive only with a roll of 0.03 or less,
        // and a bomb only with a roll of 0.8 or more, i.e. 20%.
        ArrayList<SlideSquare.SlideDirection> directionList =
                new ArrayList<SlideSquare.SlideDirection>(
                        Arrays.asList(SlideSquare.SlideDirection.values()));

        // Perks are allowed only if the perk roll succeeds, no perk was spawned or is active,
        // and the perk count is below 3
        if (mAlreadySpawndPerk || mRandom.nextDouble() > PLACE_PERK_PROBABILITY
                || duringPerk() || mParentFragment.getPerkNum() >= GameFragment.PERKS_COUNT) {
            directionList.remove(SlideSquare.SlideDirection.PERK_CLEAR);
            directionList.remove(SlideSquare.SlideDirection.PERK_DOUBLE);
            directionList.remove(SlideSquare.SlideDirection.PERK_ONLY_TAP);
            directionList.remove(SlideSquare.SlideDirection.PERK_NO_BOMB);
            directionList.remove(SlideSquare.SlideDirection.PERK_RESET_TIMER);
        }

        // If another square is bomb, or probability or no bomb perk is active
        // we dont allow another Bomb to be active
        if (mShowingBomb || mRandom.nextDouble() < 1 - PLACE_BOMB_PROBABILITY || mUsingNoBombPerk)
            directionList.remove(SlideSquare.SlideDirection.BOMB);

        // remove invalid directions
        if (row == 0)
            directionList.remove(SlideSquare.SlideDirection.UP);
        // Edge cells lose directions that point off the grid, e.g. cell (0,0) can't be UP or LEFT.
        if (row == GRID_HEIGHT - 1)
            directionList.remove(SlideSquare.SlideDirection.DOWN);
        if (col == 0)
            directionList.remove(SlideSquare.SlideDirection.LEFT);
        if (col == GRID_WIDTH - 1)
            directionList.remove(SlideSquare.SlideDirection.RIGHT);

        // Get new random direction
        direction = directionList.get(mRandom.nextInt(directionList.size()));
        return direction;
    }

    /**
     * Method returns if we are currently using any perk
     *
     * @return true if we are using any perk
     */
    private boolean duringPerk() {
        // The no-bomb perk is not counted, so it does not block perk spawning.
        return mUsingClearPerk || mUsingDoublePointsPerk || mUsingOnlyTapPerk;
    }

    /**
     * Allow a perk to be spawnable
     * @param spwanedPerk   to allow new perk spawing or to block
     */
    public void setAlreadySpawnedPerk(boolean spwanedPerk) {
        this.mAlreadySpawndPerk = spwanedPerk;
    }

    /**
     * Get the grid empty square count, it means the count of the available square
     *
     * @return The count of the grid empty square
     */
    private int getEmptySquareCount() {
        return mAvailSquares.size();
    }

    /**
     * Check if we reach 0 available square, therefore the game is lost
     * @return true if we don't have place to add more square
     */
    private boolean isGameEnded() {
        return mAvailSquares.size() == 0;
    }

    /**
     * Freeze the square inside the grid
     */
    private void freezeGrid() {
        for (int i = 0; i < GRID_HEIGHT; ++i)
            for (int j = 0; j < GRID_WIDTH; ++j)
                mSlideSquares[i][j].setNotTouchAble();
    }

    /**
     * Finishing the game, called when there is 0 available square.
     * The method will call the end game method in gameFragment
     */
    public void finishGame() {
        mGameIsFinished = true;
        // The timer is stopped before freezing and notifying, so no square is added after the game
        // ends.
        mSquareTimer.cancel();

        freezeGrid();
        Log.d("SLIDE", "game Ended with total " + mTotalSquareAdded);

        // Let the parent fragment know we are finished
        mParentFragment.endGame();
    }

    /**
     * Get the number of max chains during this game
     * @return the number of max chains made this game
     */
    public int getMaxChainCount() {
        return mMaxChains;
    }

    /**
     * Get the amount of squares that are added each time the timer ends
     * The amount is based on the total amount of squares added:
     * below LEVEL_1_COUNT_THR (one)   - 1 square added
     * below LEVEL_2_COUNT_THR (ten)   - 1-2 square added
     * below LEVEL_3_COUNT_THR (fifty) - 1-3 square added
     * otherwise                       - 1-4 square added
     *
     * @return Amount of squares added
     */
    private int getAddSquareCount() {
        // In case we are using Only Tap we add only one square
        // In case there are MIN_REMAIN_SQUARE_THR or fewer empty squares, we add only one square
        // In case there are less than 10 square added, we allow only up to 2 square be added
        // In case there are less than 50 square added, we allow up to 3 squares be added
        // Otherwise, we allow up to 4 total squares be added
        int addSquareCount = 1;
        // Only one square is added with 6 or fewer empty cells, during only-tap, or for the very
        // first square. Otherwise, with a total of 5 it adds 1-2, with 20 it adds 1-3, and with 60
        // it adds 1-4.
        if (getEmptySquareCount() > MIN_REMAIN_SQUARE_THR
                && !mUsingOnlyTapPerk && mTotalSquareAdded >= LEVEL_1_COUNT_THR)
        {
            if (mTotalSquareAdded < LEVEL_2_COUNT_THR)
                addSquareCount += mRandom.nextInt(2);
            else if (mTotalSquareAdded < LEVEL_3_COUNT_THR)
                addSquareCount += mRandom.nextInt(3);
            else // more the LEVEL_3_COUNT_THR
                addSquareCount += mRandom.nextInt(4);
        }
        return addSquareCount;
    }

    /**
     * Set whether a chain of slides is in progress
     * @param duringChain true while a chain is in progress
     */
    public void updateChain(boolean duringChain) {
        this.mDuringChain = duringChain;
    }

    public boolean isGamePaused() {
        return mIsGamePaused;
    }

    public double log2(int N) {
        // N must be positive; log2(0) is negative infinity. Example: 8 gives 3. Callers cast to
        // int, which drops any fraction.
        return (Math.log10(N) / Math.log10(2));
    }

    public boolean isBombExploded() {
        return mBombExploded;
    }

    public boolean isGameFinished() {
        return mGameIsFinished;
    }

    public void setBombExploded() {
        mBombExploded = true;
    }

    public void squareSlidedCallback(int row, int col, SlideSquare.SlideDirection addedDirection,
            int addedPointsToScore, boolean isPerk) {
        // Add the square to the available list
        int[] square = {row, col};
        // The cell is freed before the chain goes on, so it can receive a new square right away.
        mAvailSquares.add(square);
        if (isPerk)
            mParentFragment.addPerk(addedDirection);
        else{
            if (addedDirection != SlideSquare.SlideDirection.BOMB) {
                // Chain steps double the points from 1, so log2 of the points plus one gives the
                // square's place in the chain.
                int slideCount = (int) log2(addedPointsToScore) + 1;
                mParentFragment.updateSlide(slideCount);
                if (slideCount > mMaxChains)
                    mMaxChains = slideCount;
            }
            else
                mShowingBomb = false;

            // Doubling applies only to the reported score. The chain still passes the undoubled
            // points times two.
            int scoreToUpdate = addedPointsToScore;
            if (mUsingDoublePointsPerk)
                scoreToUpdate *= 2;

            // Update the score
            mParentFragment.updateScore(scoreToUpdate);

            // If the board isn't being cleared, slide the neighbor in the square's direction
            if (!mUsingClearPerk) {
                // While true, a finishing timer only restarts itself, so no square is added
                // mid-chain. It becomes false when no neighbor is slid.
                mDuringChain = true;
                if (addedDirection == SlideSquare.SlideDirection.UP && row > 0)
                    mSlideSquares[row - 1][col].slideMeFromChain(addedPointsToScore * 2);
                else if (addedDirection == SlideSquare.SlideDirection.DOWN && row < GRID_HEIGHT - 1)
                    mSlideSquares[row + 1][col].slideMeFromChain(addedPointsToScore * 2);
                else if (addedDirection == SlideSquare.SlideDirection.RIGHT && col < GRID_WIDTH)
                    mSlideSquares[row][col + 1].slideMeFromChain(addedPointsToScore * 2);
                else if (addedDirection == SlideSquare.SlideDirection.LEFT && col > 0)
                    mSlideSquares[row][col - 1].slideMeFromChain(addedPointsToScore * 2);
                else
                    mDuringChain = false;
            }
        }
    }

    /**
     * Reset the squares spawn time
     */
    public void resetTimerPerk() {
        // Takes effect when the next timer is built; the running one keeps its length.
        mSquareTimerValue = SQUARE_START_TIME_VAL;
        mTotalSquareAdded = 0;
    }

    /**
     * Disable bomb spawning and disable bombs on all squares
     */
    public void noBombPerk() {
        mUsingNoBombPerk = true;
        for (int row = 0; row < SlideGridLayout.GRID_HEIGHT; ++row)
            for (int col = 0; col < SlideGridLayout.GRID_WIDTH; ++col)
                mSlideSquares[row][col].disableBombPerk();
    }

    /**
     * Clear entire board (for perk use)
     */
    public void clearAllBoardPerk() {
        // The timer is cancelled so no square is added while the board clears.
        final Handler handler = new Handler();
        mSquareTimer.cancel();
        mUsingClearPerk = true;

        // After 500 ms each cell clears with its own random delay of 0-800 ms. All clears are
        // therefore scheduled by 1300 ms, before the 1500 ms runnable below.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // clear the entire board and calculate score
                for (int row = 0; row < GRID_HEIGHT; ++row) {
                    for (int col = 0; col < GRID_WIDTH; ++col) {
                        // we delay each clear for more effect
                        long delay = (long) (mRandom.nextFloat() * 800);
                        mSlideSquares[row][col].clearSquare(delay);
                }
            }
            }
        }, 500);

        // After the clearing ended, restart the timer
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While the clear flag was set, squareSlidedCallback started no chains.
                mUsingClearPerk = false;
                mDuringChain = false;
                // This restarts the cancelled timer object with the length it was built with.
                mSquareTimer.start();
            }
        }, 1500);

    }

    /**
     * In case we are using double points perk, we update the flag
     * @param isDoublePoints is using double points perk or not
     */
    public void setDoublePointsPerk(boolean isDoublePoints) {
        // Each square is told too, as well as the flag used when scoring.
        this.mUsingDoublePointsPerk = isDoublePoints;
        for (int row = 0; row < GRID_HEIGHT; ++row)
            for (int col = 0; col < GRID_WIDTH; ++col)
                mSlideSquares[row][col].setDoublePoints(isDoublePoints);
    }

    /**
     * Allow the user to click tap only on square
     * @param isUsingOnlyTap enable or diable use only tap
     */
    public void setOnlyTapPerk(boolean isUsingOnlyTap) {
        this.mUsingOnlyTapPerk = isUsingOnlyTap;
    }

    /**
     * Timer for the grid, every X seconds we randomly add new square
     */
    private class mySquareTimer extends CountDownTimer {
        public mySquareTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Only the finish matters; the 10 ms ticks are ignored.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // If the game is paused do nothing; during a chain we only restart the timer
            if (!mIsGamePaused) {
                // While paused nothing happens, and setGamePause(false) restarts the timer. During
                // a chain the timer restarts without shrinking or adding a square.
                if (!mDuringChain) {
                    // Reduce by 10ms, down to the minimum time
                    mSquareTimerValue -= SQUARE_REDUCE_TIME_VAL;
                    // The interval never goes below 500 ms.
                    if (mSquareTimerValue <= SQUARE_MIN_TIME_THR)
                        mSquareTimerValue = SQUARE_MIN_TIME_THR;

                    addNewSquare();
                }
                else {
                    start();
                }
            }
        }
    }

}
