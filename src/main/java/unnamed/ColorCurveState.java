/*
 * Colour fields are decoded from an opcode stream that ends at a zero opcode, after which
 * postDecode converts the stored RGB values to 0–255 HSL fields. Callers must call decode before
 * postDecode, because postDecode reads the decoded colours. A static evaluator samples keyframe
 * tracks: it picks the segment for a time, rebuilds cubic coefficients on the track when it is
 * dirty, and hands off to evaluators elsewhere.
 */
package unnamed;

public class ColorCurveState extends Linkable {

	public int primaryColor;

	public int secondaryColor;

	public boolean visible;

	public int colorIndex;

	public int lightness;

	public int saturation;

	public int hue;

	public int savedHue;

	public int savedSaturation;

	public int savedLightness;

	public static IndexedArchive sharedStore;

	public static EntryCache curveCache;

	static {
		curveCache = new EntryCache(64);
	}

	/**
	 * Returns 0 for a null or empty track or when no segment frame is found. Outside the first or
	 * last key time it either holds that key's value (state ZERO) or extrapolates. A looping track
	 * always yields the first key's value.
	 */
	static float interpolateCurve(KeyframeTrack track, float time, int unused) {
		if (null == track || track.getFrameCount(-1636601883) == 0) {
			return 0.0F;
		}
		if (time < track.frames[0].flags) {
			if (IntConstant.ZERO == track.fromState) {
				return track.frames[0].minY;
			}
			return SocialActionHandler.evaluateCurve(track, time, true, -519959764);
		}
		if (time > track.frames[track.getFrameCount(-1628012960) - 1].flags) {
			if (IntConstant.ZERO == track.toState) {
				return track.frames[track.getFrameCount(-852901243) - 1].minY;
			}
			return SocialActionHandler.evaluateCurve(track, time, false, 140238684);
		}
		if (track.looping) {
			return track.frames[0].minY;
		}
		ModelBounds frame = track.getFrameAt(time, -1470055279);
		boolean splineFlatLeft = false;
		boolean splineFlatRight = false;
		if (null == frame) {
			return 0.0F;
		}
		// Both tangents 0 makes the segment a step holding the left value. Both at MAX_VALUE holds
		// the right value. A frame with no parent is the last key and holds its own value.
		if (frame.maxY == 0.0 && 0.0 == frame.minZ) {
			splineFlatLeft = true;
		} else if (frame.maxY == Float.MAX_VALUE && Float.MAX_VALUE == frame.minZ) {
			splineFlatRight = true;
		} else if (frame.parent == null) {
			splineFlatLeft = true;
		} else if (track.dirty) {
			// Control points lie one third along each tangent, so t=0 and maxY=3 give cp1t=1.
			float t = frame.flags;
			float v = frame.minY;
			float cp1t = t + frame.maxY * 0.33333334F;
			float cp1v = v + frame.minZ * 0.33333334F;
			float cp2t = frame.parent.flags - frame.parent.minX * 0.33333334F;
			float cp2v = frame.parent.minY - frame.parent.maxX * 0.33333334F;
			float rightT = frame.parent.flags;
			float rightV = frame.parent.minY;
			if (track.wrapping) {
				// Fits the control-point time ratios into range, then stores the cubic coefficients for time and value
				float ctrl1T = cp1t;
				float ctrl2T = cp2t;
				float ctrl1V = cp1v;
				float ctrl2V = cp2v;
				if (track != null) {
					// A zero span leaves the old coefficients in place, yet dirty is still cleared
					// below.
					float span = rightT - t;
					if (span != 0.0) {
						float ctrl1Offset = ctrl1T - t;
						float ctrl2Offset = ctrl2T - t;
						float[] ratios = new float[2];
						// Control times become fractions of the span, so t=0, rightT=3, cp1t=1 and
						// cp2t=2 give 1/3 and 2/3, which sets isLinear.
						ratios[0] = ctrl1Offset / span;
						ratios[1] = ctrl2Offset / span;
						track.isLinear = ratios[0] == 0.33333334F && 0.6666667F == ratios[1];
						float originalRatio1 = ratios[0];
						float originalRatio2 = ratios[1];
						if (ratios[0] < 0.0) {
							ratios[0] = 0.0F;
						}
						if (ratios[1] > 1.0) {
							ratios[1] = 1.0F;
						}
						// The second ratio is mirrored to 1-r so that both ratios are measured
						// from their own end, then clamped and mirrored back.
						if (ratios[0] > 1.0 || ratios[1] < -1.0F) {
							ratios[1] = 1.0F - ratios[1];
							if (ratios[0] < 0.0F) {
								ratios[0] = 0.0F;
							}
							if (ratios[1] < 0.0F) {
								ratios[1] = 0.0F;
							}
							// If the pair lies outside the region bounded by this quadratic, the
							// second ratio moves just inside the nearer root. A first ratio at or
							// above 4/3 instead forces the fixed pair 4/3 and 1/3, each less the
							// tolerance.
							if ((ratios[0] > 1.0F || ratios[1] > 1.0F) && (float) (1.0
									+ (ratios[0] * (ratios[0] - 2.0F + ratios[1]) + (ratios[1] - 2.0) * ratios[1])) + CurveMath.tolerance
									> 0.0F) {
								if (CurveMath.tolerance + ratios[0] < 1.3333334F) {
									float linearTerm = ratios[0] - 2.0F;
									float quadTerm = ratios[0] - 1.0F;
									float root = (float) Math.sqrt(linearTerm * linearTerm - quadTerm * 4.0F * quadTerm);
									float upperBound = (-linearTerm + root) * 0.5F;
									if (ratios[1] + CurveMath.tolerance > upperBound) {
										ratios[1] = upperBound - CurveMath.tolerance;
									} else {
										float lowerBound = 0.5F * (-linearTerm - root);
										if (ratios[1] < lowerBound + CurveMath.tolerance) {
											ratios[1] = lowerBound + CurveMath.tolerance;
										}
									}
								} else {
									ratios[0] = 1.3333334F - CurveMath.tolerance;
									ratios[1] = 0.33333334F - CurveMath.tolerance;
								}
							}
							ratios[1] = 1.0F - ratios[1];
						}
						// A moved control time also scales its value along the same tangent, so
						// the curve keeps its end slopes.
						if (originalRatio1 != ratios[0]) {
							float adjustedT = t + span * ratios[0];
							if (0.0 != originalRatio1) {
								ctrl1V = v + ratios[0] * (ctrl1V - v) / originalRatio1;
							}
						}
						if (ratios[1] != originalRatio2) {
							float adjustedT = ratios[1] * span + t;
							if (originalRatio2 != 1.0) {
								ctrl2V = (float) (rightV - (1.0 - ratios[1]) * (rightV - ctrl2V) / (1.0 - originalRatio2));
							}
						}
						track.startTime = (int) t;
						track.endTime = (int) rightT;
						float ratio1 = ratios[0];
						float ratio2 = ratios[1];
						// The time Bezier is turned into power form. Ratios 1/3 and 2/3 give
						// deltas of 1/3 each, cubic and quadratic 0 and linear 1, so time maps
						// linearly.
						float timeDelta1 = ratio1 - 0.0F;
						float timeDelta2 = ratio2 - ratio1;
						float timeDelta3 = 1.0F - ratio2;
						float timeDiff = timeDelta2 - timeDelta1;
						track.timeCubic = timeDelta3 - timeDelta2 - timeDiff;
						track.timeQuadratic = timeDiff + (timeDiff + timeDiff);
						track.timeLinear = timeDelta1 + timeDelta1 + timeDelta1;
						track.timeConstant = 0.0F;
						// In power form the value coefficients are P3-3P2+3P1-P0, 3(P2-2P1+P0),
						// 3(P1-P0) and P0.
						float valueDelta1 = ctrl1V - v;
						float valueDelta2 = ctrl2V - ctrl1V;
						float valueDelta3 = rightV - ctrl2V;
						float valueDiff = valueDelta2 - valueDelta1;
						track.valueCubic = valueDelta3 - valueDelta2 - valueDiff;
						track.valueQuadratic = valueDiff + valueDiff + valueDiff;
						track.valueLinear = valueDelta1 + valueDelta1 + valueDelta1;
						track.valueConstant = v;
					}
				}
			} else {
				SplineSolver.computeCoefficients(track, t, cp1t, cp2t, rightT, v, cp1v, cp2v, rightV, 295803656);
			}
			// The coefficients are reused on later calls until the track is marked dirty again.
			track.dirty = false;
		}
		if (splineFlatLeft) {
			return frame.minY;
		}
		if (splineFlatRight) {
			// Exactly at the left key time the left value is returned; elsewhere the segment jumps
			// to the right key's value.
			return time == frame.flags || frame.parent == null ? frame.minY : frame.parent.minY;
		}
		if (track.wrapping) {
			return Texture.evaluateWrapped(track, time, -834185099);
		}
		return CurveEvaluator.evaluate(track, time, (byte) 89);
	}

	/**
	 * Any colorIndex is converted first and its HSL copied to the saved fields. The primaryColor
	 * conversion then overwrites hue, saturation and lightness.
	 */
	public void postDecode(int dummy) {
		if (-1 != colorIndex) {
			rgbToHsl(colorIndex, 596293894);
			savedHue = hue;
			savedSaturation = saturation;
			savedLightness = lightness;
		}
		rgbToHsl(primaryColor, 596293894);
	}

	public void decode(PacketBuffer buffer, int unused, int dummy) {
		while (true) {
			int opcode = buffer.readUByte((byte) -70);
			if (opcode == 0) {
				return;
			}
			readField(buffer, opcode, unused, -1744958281);
		}
	}

	public ColorCurveState() {
		primaryColor = 0;
		secondaryColor = -1;
		visible = true;
		colorIndex = -1;
	}

	/**
	 * Opcode 5 only clears visible. Opcodes not listed read no bytes.
	 */
	void readField(PacketBuffer buffer, int opcode, int unused, int dummy) {
		if (1 == opcode) {
			primaryColor = buffer.readUMedium(828565900);
		} else if (2 == opcode) {
			secondaryColor = buffer.readUByte((byte) -60);
		} else if (opcode == 5) {
			visible = false;
		} else if (opcode == 7) {
			colorIndex = buffer.readUMedium(492990662);
		}
	}

	/**
	 * Channels are divided by 256, so 255 becomes about 0.996. For 0xFF0000 lightness is 0.498 and
	 * becomes 127, saturation 1.0 gives 256 and is clamped to 255, and hue is 0. Hue is not
	 * clamped and goes negative when red is the maximum and blue exceeds green.
	 */
	void rgbToHsl(int rgb, int dummy) {
		double red = (rgb >> 16 & 255) / 256.0;
		double green = (rgb >> 8 & 255) / 256.0;
		double blue = (rgb & 255) / 256.0;
		double min = red;
		if (green < min) {
			min = green;
		}
		if (blue < min) {
			min = blue;
		}
		double max = red;
		if (green > max) {
			max = green;
		}
		if (blue > max) {
			max = blue;
		}
		double hueD = 0.0;
		double saturationD = 0.0;
		double lightnessD = (min + max) / 2.0;
		if (min != max) {
			if (lightnessD < 0.5) {
				saturationD = (max - min) / (min + max);
			}
			if (lightnessD >= 0.5) {
				saturationD = (max - min) / (2.0 - max - min);
			}
			if (red == max) {
				hueD = (green - blue) / (max - min);
			} else if (max == green) {
				hueD = 2.0 + (blue - red) / (max - min);
			} else if (blue == max) {
				hueD = 4.0 + (red - green) / (max - min);
			}
		}
		// Hue covers six sectors, so dividing by 6 maps a full turn onto 256 steps.
		hue = (int) (hueD / 6.0 * 256.0);
		saturation = (int) (saturationD * 256.0);
		lightness = (int) (lightnessD * 256.0);
		if (saturation < 0) {
			saturation = 0;
		} else if (saturation > 255) {
			saturation = 255;
		}
		if (lightness < 0) {
			lightness = 0;
		} else if (lightness > 255) {
			lightness = 255;
		}
	}

}
